/*
 * Static logging over android.util.Log in which every tag gets a StringDecoder prefix before it is
 * written. b logs at info level, c at warning and both a overloads at error, the three-argument
 * one attaching the Throwable. info, warn and the two error methods only forward to those, so both
 * sets of names produce identical entries.
 */
package com.huawei.updatesdk.a.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateLog {
    public static void b(String tag, String message) {
        Log.i(StringDecoder._se_v1("")
                .intern() + tag, message);
    }

    public static void c(String tag, String message) {
        Log.w(StringDecoder._se_v1("")
                .intern() + tag, message);
    }

    public static void a(String tag, String message) {
        Log.e(StringDecoder._se_v1("")
                .intern() + tag, message);
    }

    public static void a(String tag, String message, Throwable error) {
        Log.e(StringDecoder._se_v1("").intern() + tag, message, error);
    }

    public static void info(String tag, String message) {
        b(tag, message);
    }

    public static void warn(String tag, String message) {
        c(tag, message);
    }

    public static void error(String tag, String message) {
        a(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        a(tag, message, error);
    }
}
