package com.huawei.updatesdk.a.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateLog {
    public static void b(String TAG, String message) {
        Log.i(StringDecoder._se_v1("")
                .intern() + TAG, message);
    }

    public static void c(String TAG, String message) {
        Log.w(StringDecoder._se_v1("")
                .intern() + TAG, message);
    }

    public static void a(String TAG, String message) {
        Log.e(StringDecoder._se_v1("")
                .intern() + TAG, message);
    }

    public static void a(String TAG, String message, Throwable error) {
        Log.e(StringDecoder._se_v1("").intern() + TAG, message, error);
    }

    public static void info(String TAG, String message) {
        b(TAG, message);
    }

    public static void warn(String TAG, String message) {
        c(TAG, message);
    }

    public static void error(String TAG, String message) {
        a(TAG, message);
    }

    public static void error(String TAG, String message, Throwable error) {
        a(TAG, message, error);
    }
}
