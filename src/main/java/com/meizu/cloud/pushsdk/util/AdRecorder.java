/*
 * Stores per-package SDK state in one private preferences file: verification and sync flags, the
 * public key, the push id and its expiry, the notification switches and a few other values. Every
 * entry's key is the package name, a fixed separator and a fixed name, so several packages share
 * the file without clashing. Writers go through put, which picks the typed setter, and each reader
 * supplies its own default for an absent entry.
 */
package com.meizu.cloud.pushsdk.util;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, kept per package in one preferences file. */
public class AdRecorder {
    static final String PREFS = StringDecoder._se_v1("").intern();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Joins package and name with a fixed separator; the same package and name always give the
     * same key, which is what lets a getter find what its setter wrote.
     */
    private static String key(String packageName, String name) {
        return packageName + StringDecoder._se_v1("").intern() + name;
    }

    private static void put(Context context, String packageName, String name, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        String k = key(packageName, name);
        // The runtime type picks the setter: a Boolean, Integer or Long goes to its typed slot,
        // and anything else is cast to String, so a null value is stored through putString.
        if (value instanceof Boolean) {
            editor.putBoolean(k, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(k, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(k, (Long) value);
        } else {
            editor.putString(k, (String) value);
        }
        // apply() writes to disk in the background; a getter called right after still sees the new
        // value from the in-memory preferences.
        editor.apply();
    }

    private static boolean flag(Context context, String packageName, String name, boolean defValue) {
        return prefs(context).getBoolean(key(packageName, name), defValue);
    }

    public static boolean getSkipVerifyFlag(Context context, String packageName) {
        // False until set, so verification is not skipped by default.
        return flag(context, packageName, StringDecoder._se_v1("").intern(), false);
    }

    public static void setSkipVerifyFlag(Context context, String packageName, boolean skip) {
        put(context, packageName, StringDecoder._se_v1("").intern(), skip);
    }

    public static boolean isTokenSyncPending(Context context, String packageName) {
        return flag(context, packageName, StringDecoder._se_v1("").intern(), false);
    }

    public static void setTokenSyncPending(Context context, String packageName, boolean pending) {
        put(context, packageName, StringDecoder._se_v1("").intern(), pending);
    }

    /** The key that verifies message signatures. */
    public static String getPublicKey(Context context, String packageName) {
        // Null until setPublicKey has run for this package.
        return prefs(context).getString(key(packageName, StringDecoder._se_v1("").intern()), null);
    }

    public static void setPublicKey(Context context, String packageName, String publicKey) {
        put(context, packageName, StringDecoder._se_v1("").intern(), publicKey);
    }

    /** Notification messages switch (on unless switched off). */
    public static boolean isPushEnabled(Context context, String packageName) {
        return flag(context, packageName, StringDecoder._se_v1("").intern(), true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        put(context, packageName, StringDecoder._se_v1("").intern(), on);
    }

    /** Pass-through messages switch (on unless switched off). */
    public static boolean isNotificationEnabled(Context context, String packageName) {
        return flag(context, packageName, StringDecoder._se_v1("").intern(), true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        put(context, packageName, StringDecoder._se_v1("").intern(), on);
    }

    public static void saveString(Context context, String value, String packageName) {
        put(context, packageName, StringDecoder._se_v1("").intern(), value);
    }

    public static void saveInt(Context context, int value, String packageName) {
        put(context, packageName, StringDecoder._se_v1("").intern(), value);
    }

    /**
     * Keyed by the ad package instead of the caller's package, so each ad package has its own time
     * entry.
     */
    public static void putAdPackageTime(Context context, String adPackage, long time) {
        put(context, adPackage, StringDecoder._se_v1("").intern(), time);
    }

    public static void recordAd(Context context, String packageName, int value) {
        put(context, packageName, StringDecoder._se_v1("").intern(), value);
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context).getString(key(packageName, StringDecoder._se_v1("").intern()), null);
    }

    /**
     * The value comes before the package here, unlike setPublicKey, where the package comes first.
     */
    public static void setPushId(Context context, String pushId, String packageName) {
        put(context, packageName, StringDecoder._se_v1("").intern(), pushId);
    }

    /** When the push id expires, in seconds since the epoch. */
    public static int getExpireTime(Context context, String packageName) {
        // 0 when no expiry has been stored for the package.
        return prefs(context).getInt(key(packageName, StringDecoder._se_v1("").intern()), 0);
    }

    public static void setExpireTime(Context context, int expireTime, String packageName) {
        put(context, packageName, StringDecoder._se_v1("").intern(), expireTime);
    }

    public static void saveAlias(Context context, String packageName, String alias) {
        put(context, packageName, StringDecoder._se_v1("").intern(), alias);
    }
}
