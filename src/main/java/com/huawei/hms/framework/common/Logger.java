/*
 * Each level has an overload that takes a message object and one that takes a format with
 * arguments, and warn and error also have an overload with a Throwable; all write to
 * android.util.Log.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

/** Static logger of the network framework: a message object or a format with arguments. */
public final class Logger {
    private Logger() {}

    private static String text(Object message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        return String.valueOf(message);
    }

    /**
     * A format that does not fit its arguments, e.g. "%d" with a String, throws a RuntimeException
     * here, and the raw format is logged instead.
     */
    private static String text(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    public static void v(String tag, Object message) {
        Log.v(tag, text(message));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, text(format, args));
    }

    public static void d(String tag, Object message) {
        Log.d(tag, text(message));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, text(format, args));
    }

    public static void i(String tag, Object message) {
        Log.i(tag, text(message));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, text(format, args));
    }

    public static void w(String tag, Object message) {
        Log.w(tag, text(message));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, text(format, args));
    }

    /**
     * A Throwable third argument selects this overload over the varargs one, so the message is not
     * formatted and the stack trace is logged.
     */
    public static void w(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void e(String tag, Object message) {
        Log.e(tag, text(message));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, text(format, args));
    }

    /**
     * As with w, a Throwable argument picks this overload, passing the message unformatted with
     * the stack trace.
     */
    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
