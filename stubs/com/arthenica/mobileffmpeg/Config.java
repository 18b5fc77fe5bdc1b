// Replacement for mobile-ffmpeg's Config (its native library can't load here): holds the
// statistics callback that unnamed.FfmpegCommand feeds while Debian's ffmpeg runs.
package com.arthenica.mobileffmpeg;

import unnamed.StatisticsCallback;

public class Config {

    public static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
