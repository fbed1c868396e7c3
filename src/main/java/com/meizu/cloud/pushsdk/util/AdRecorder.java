package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, kept per package in one preferences file. */
public class AdRecorder {
    static final String PREFS = "mz_push_preference";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String packageName, String name) {
        return packageName + "." + name;
    }

    private static void put(Context context, String packageName, String name, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        String k = key(packageName, name);
        if (value instanceof Boolean) {
            editor.putBoolean(k, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(k, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(k, (Long) value);
        } else {
            editor.putString(k, (String) value);
        }
        editor.apply();
    }

    private static boolean flag(Context context, String packageName, String name, boolean defValue) {
        return prefs(context).getBoolean(key(packageName, name), defValue);
    }

    public static boolean getSkipVerifyFlag(Context context, String packageName) {
        return flag(context, packageName, "skip_verify", false);
    }

    public static void setSkipVerifyFlag(Context context, String packageName, boolean skip) {
        put(context, packageName, "skip_verify", skip);
    }

    public static boolean isTokenSyncPending(Context context, String packageName) {
        return flag(context, packageName, "token_sync_pending", false);
    }

    public static void setTokenSyncPending(Context context, String packageName, boolean pending) {
        put(context, packageName, "token_sync_pending", pending);
    }

    /** The key that verifies message signatures. */
    public static String getPublicKey(Context context, String packageName) {
        return prefs(context).getString(key(packageName, "public_key"), null);
    }

    public static void setPublicKey(Context context, String packageName, String publicKey) {
        put(context, packageName, "public_key", publicKey);
    }

    /** Notification messages switch (on unless switched off). */
    public static boolean isPushEnabled(Context context, String packageName) {
        return flag(context, packageName, "notification_message_switch", true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        put(context, packageName, "notification_message_switch", on);
    }

    /** Pass-through messages switch (on unless switched off). */
    public static boolean isNotificationEnabled(Context context, String packageName) {
        return flag(context, packageName, "through_message_switch", true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        put(context, packageName, "through_message_switch", on);
    }

    public static void saveString(Context context, String value, String packageName) {
        put(context, packageName, "string_message", value);
    }

    public static void saveInt(Context context, int value, String packageName) {
        put(context, packageName, "int_message", value);
    }

    public static void putAdPackageTime(Context context, String adPackage, long time) {
        put(context, adPackage, "ad_time", time);
    }

    public static void recordAd(Context context, String packageName, int value) {
        put(context, packageName, "ad_record", value);
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context).getString(key(packageName, "push_id"), null);
    }

    public static void setPushId(Context context, String pushId, String packageName) {
        put(context, packageName, "push_id", pushId);
    }

    /** When the push id expires, in seconds since the epoch. */
    public static int getExpireTime(Context context, String packageName) {
        return prefs(context).getInt(key(packageName, "push_id_expire"), 0);
    }

    public static void setExpireTime(Context context, int expireTime, String packageName) {
        put(context, packageName, "push_id_expire", expireTime);
    }

    public static void saveAlias(Context context, String packageName, String alias) {
        put(context, packageName, "alias", alias);
    }
}
