/*
 * Static accessors over the settings in the CacheHolder singleton, so every caller reads and
 * writes the same shared values. Getters return what was last set, or null for strings never set.
 * The three size limits start at 5 MB. getContext stays null until a context is stored, and
 * ConfigChecker treats that as the SDK not being ready.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

/**
 * Static view of the report SDK's settings held by CacheHolder.
 */
public final class AppContext {
    private AppContext() {
    }

    /**
     * Fetched on every call rather than kept in a field.
     */
    private static CacheHolder.Settings settings() {
        return CacheHolder.getInstance().getSettings();
    }

    public static Context getContext() {
        return settings().context;
    }

    public static String getAppId() {
        return settings().reportValue;
    }

    public static String getAppName() {
        Context context = getContext();
        // Without a context a fixed fallback name is returned instead of throwing; with one, the
        // result is the application label from the package manager.
        return context == null ? StringDecoder._se_v1("").intern() : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return settings().packageName;
    }

    public static String getVersion() {
        return settings().versionName;
    }

    public static void setVersionName(String versionName) {
        settings().versionName = versionName;
    }

    public static void setStoredVersion(String storedVersion) {
        settings().storedVersion = storedVersion;
    }

    /**
     * Comes from the preference store, not from the settings like the other values.
     */
    public static String getSecureId() {
        return CacheHolder.getInstance().getStore().secureId;
    }

    public static String getCachedDeviceId() {
        return settings().deviceId;
    }

    public static void setCachedDeviceId(String deviceId) {
        settings().deviceId = deviceId;
    }

    public static int getMaxFileSizeMb() {
        return settings().maxFileSizeMb;
    }

    public static int getMaxDataSizeMb() {
        return settings().maxDataSizeMb;
    }

    public static int getCacheSizeMb() {
        return settings().cacheSizeMb;
    }
}
