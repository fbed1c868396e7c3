package com.huawei.hms.scankit.support;

/**
 * Static log front of the report SDK: prints through the level-gated LevelLogger that ReportSettings enables.
 */
public final class ReportLogger {
    static final LevelLogger LOGGER = new LevelLogger();

    private ReportLogger() {
    }

    public static void d(String tag, String msg) {
        print(3, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        if (LOGGER.isLoggable(3)) {
            print(3, tag, String.format(format, args));
        }
    }

    public static void i(String tag, String msg) {
        print(4, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(5, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(6, tag, msg);
    }

    private static void print(int level, String tag, String msg) {
        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, tag, msg);
        }
    }
}
