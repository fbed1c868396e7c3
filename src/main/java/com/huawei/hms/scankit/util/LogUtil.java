/*
 * Static wrappers over android.util.Log that pass tag and message through unchanged. log writes at
 * info level, debug at debug and warn at warning, while error, e and logError are three names for
 * the same error-level call.
 */
package com.huawei.hms.scankit.util;

import android.util.Log;

/**
 * Logcat printer of the scan kit.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
