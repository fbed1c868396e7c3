/*
 * Passes info, warning and error messages to one HmsLogger created when the class loads, giving
 * each call the matching android.util.Log priority constant.
 */
package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.HmsLogger;

/** Static log facade over one HmsLogger. */
public final class HMSLog {
    private static final HmsLogger LOGGER = new HmsLogger();

    private HMSLog() {}

    public static void i(String tag, String message) {
        LOGGER.log(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        LOGGER.log(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        LOGGER.log(Log.ERROR, tag, message);
    }
}
