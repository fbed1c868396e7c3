/*
 * Routes the kit's messages to android.util.Log through one shared instance. log writes at info
 * level, while warn and error write at their own levels, each with an optional throwable.
 */
package com.huawei.appgallery.serviceverifykit.util.logging;

import android.util.Log;

/** The kit's logger. */
public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private Logger() {}

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void log(String tag, String message, Throwable error) {
        Log.i(tag, message, error);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
