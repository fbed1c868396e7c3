package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's values in the app's preferences. */
public final class PrefStore {
    static final String NAME = StringDecoder._se_v1("").intern();

    private PrefStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        Object v = prefs(context).getAll().get(key);
        return v == null ? defaultValue : v;
    }

    /** The store can be used: there is a context to reach the preferences through. */
    public static boolean isEnabled(Context context) {
        return context != null;
    }
}
