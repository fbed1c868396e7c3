/*
 * Thin wrappers over android.util.Log: several names share each level, the Context parameters are
 * ignored, and the client variants use one fixed tag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/** Log wrapper of the push client. */
public final class PushLog {

    /**
     * Stored and returned only; no method here reads it, so every call logs whatever its value.
     */
    private static volatile boolean debug;

    private PushLog() {}

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * info, log, logMessage, clientInfo and logWithContext all write at info level.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * debug, d and clientDebug write at debug level, and warn writes at warning level.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * error, logError and clientError write at error level; logException adds the throwable's
     * stack trace.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void clientInfo(Context context, String msg) {
        Log.i(StringDecoder._se_v1("").intern(), msg);
    }

    public static void clientDebug(Context context, String msg) {
        Log.d(StringDecoder._se_v1("").intern(), msg);
    }

    public static void logWithContext(Context context, String msg) {
        Log.i(StringDecoder._se_v1("").intern(), msg);
    }

    public static void clientError(Context context, String msg) {
        Log.e(StringDecoder._se_v1("").intern(), msg);
    }
}
