// Replacement for mobile-ffmpeg's statistics callback: receives the progress of a running ffmpeg.
package unnamed;

public interface StatisticsCallback {
    void onStatistics(FfmpegStatistics newStatistics);
}
