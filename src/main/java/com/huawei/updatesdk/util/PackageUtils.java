/*
 * Checks installed packages through the PackageManager; isAvailable keeps each answer in a static
 * map that all threads share, guarded by synchronizing on that map.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/** Installed-package checks. */
public final class PackageUtils {
    private static final Map<String, Boolean> AVAILABLE = new HashMap<>();

    private PackageUtils() {}

    /** The package's name when it is installed, else null. */
    public static String getShortenedName(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; a package that isn't installed throws
            // NameNotFoundException and gives null.
            return context.getPackageManager().getPackageInfo(packageName, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the package is installed and enabled; with useCache, the first answer is kept. */
    public static boolean isAvailable(Context context, String packageName, boolean useCache) {
        if (packageName == null) {
            return false;
        }
        synchronized (AVAILABLE) {
            // Without useCache the map is skipped for reading, but the fresh answer is still
            // stored below, so a later cached call gets it.
            Boolean known = useCache ? AVAILABLE.get(packageName) : null;
            if (known != null) {
                return known;
            }
            boolean available;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                // An installed but disabled package counts as unavailable.
                available = info.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                available = false;
            }
            // The first answer stays cached until another call without useCache replaces it.
            AVAILABLE.put(packageName, available);
            return available;
        }
    }
}
