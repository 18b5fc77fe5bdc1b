// Replacement for mobile-ffmpeg's execute callback: told the execution id and ffmpeg's return code.
package unnamed;

public interface FfmpegExecuteCallback {
    void onExecute(long executionId, int returnCode);
}
