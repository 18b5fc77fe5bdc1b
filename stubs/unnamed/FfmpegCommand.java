// Replacement for mobile-ffmpeg's asynchronous execute: runs Debian's /usr/bin/ffmpeg with the given
// argument list on a background thread, reports the time reached (from the "time=" of ffmpeg's stats
// on stderr) to the callback set with Config.enableStatisticsCallback, and hands the real return
// code with an execution id to the callback.
package unnamed;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegCommand {

    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static long execute(String[] arguments, FfmpegExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-nostdin");
        args.addAll(Arrays.asList(arguments));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int returnCode;
                try {
                    Process process = new ProcessBuilder(args)
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    readOutput(process.getErrorStream());
                    returnCode = process.waitFor();
                } catch (Exception e) {
                    Log.e("ffmpeg", "could not run ffmpeg", e);
                    returnCode = 1;
                }
                callback.onExecute(executionId, returnCode);
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    /** Stats lines end with '\r', log lines with '\n'. */
    private static void readOutput(InputStream in) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            if (line.length() == 0) continue;
            Matcher m = TIME.matcher(line);
            StatisticsCallback statisticsCallback = Config.statisticsCallback;
            if (m.find() && statisticsCallback != null) {
                long ms = (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                        + Double.parseDouble(m.group(3))) * 1000);
                statisticsCallback.onStatistics(new FfmpegStatistics(ms));
            } else {
                Log.d("ffmpeg", line.toString());
            }
            line.setLength(0);
        }
    }
}
