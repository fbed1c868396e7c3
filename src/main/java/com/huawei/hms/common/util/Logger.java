/*
 * Thin static wrapper that forwards info and warning messages unchanged to android.util.Log.
 */
package com.huawei.hms.common.util;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
