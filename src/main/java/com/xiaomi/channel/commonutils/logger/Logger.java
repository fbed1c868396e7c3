/*
 * Writes the statistics code's messages to Android's log under one fixed tag, at info and warn
 * level, with a throwable's stack trace at warn level.
 */
package com.xiaomi.channel.commonutils.logger;

import apkmanager.stringen.v1.StringDecoder;

import android.util.Log;

/** Log wrapper of the statistics code. */
public final class Logger {

    private static final String TAG = StringDecoder._se_v1("").intern();

    private Logger() {}

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void log(Throwable tr) {
        Log.w(TAG, tr);
    }
}
