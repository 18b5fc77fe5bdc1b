// Replacement for mobile-ffmpeg's statistics: the media time (ms) ffmpeg has reached so far.
package unnamed;

public class FfmpegStatistics {
    private final long time;

    public FfmpegStatistics(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
