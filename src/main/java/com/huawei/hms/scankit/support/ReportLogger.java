/*
 * Each public method maps to an android.util.Log level and goes through print, which writes only
 * when the shared LOGGER reports that level loggable.
 */
package com.huawei.hms.scankit.support;

import android.util.Log;

/**
 * Static log front of the report SDK: prints through the level-gated LevelLogger that ReportSettings enables.
 */
public final class ReportLogger {
    /**
     * Shared with ReportSettings, which enables levels on it.
     */
    static final LevelLogger LOGGER = new LevelLogger();

    private ReportLogger() {
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        // The level is checked before String.format so that formatting is skipped when debug
        // output is off; print checks it again.
        if (LOGGER.isLoggable(Log.DEBUG)) {
            print(Log.DEBUG, tag, String.format(format, args));
        }
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int level, String tag, String msg) {
        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, tag, msg);
        }
    }
}
