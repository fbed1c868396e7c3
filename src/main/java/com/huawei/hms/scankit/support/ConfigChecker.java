/*
 * Reports whether the report SDK is ready and reads the settings of a service's config entry found
 * by ConfigLookup.findConfig. Each static getter looks the entry up again on every call. When no
 * entry exists, it reads a default-constructed ReportConfig.Settings, so callers get that object's
 * defaults rather than null or an exception.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportConfig;
import com.huawei.hms.scankit.p.ConfigLookup;

/**
 * Checks of the report SDK state and of the settings of a service's config entry (p.ReportConfig).
 */
public final class ConfigChecker {
    /**
     * The shared instance for the two instance methods; the other methods are static.
     */
    public static final ConfigChecker instance = new ConfigChecker();

    /** The SDK holds a context once ContextManager was initialised. */
    public boolean isValid() {
        return AppContext.getContext() != null;
    }

    public boolean isEnabled() {
        // Gives the same answer as isValid(); there is no separate enabled state at this level.
        return isValid();
    }

    private static ReportConfig.Settings settings(String service, String type) {
        ReportConfig entry = ConfigLookup.findConfig(service, type);
        // Falling back to a new Settings lets every getter return a value for an unknown service
        // and type pair.
        return entry == null ? new ReportConfig.Settings() : entry.getSettings();
    }

    /**
     * Checks only that an entry exists; unlike isEnabled, it ignores the entry's enabled setting.
     */
    public static boolean isValid(String service, String type) {
        return ConfigLookup.findConfig(service, type) != null;
    }

    public static boolean isServiceAllowed(String service, String type) {
        // The same test as isValid(service, type).
        return ConfigLookup.findConfig(service, type) != null;
    }

    public static boolean isEnabled(String service, String type) {
        return settings(service, type).enabled;
    }

    public static boolean hasFlag1(String service, String type) {
        return settings(service, type).flag1;
    }

    public static boolean hasFlag2(String service, String type) {
        return settings(service, type).flag2;
    }

    public static boolean hasFlag4(String service, String type) {
        return settings(service, type).flag4;
    }

    public static String getPrimaryKey(String service, String type) {
        return settings(service, type).primaryKey;
    }

    public static String getSecondaryKey(String service, String type) {
        return settings(service, type).secondaryKey;
    }

    public static String getTertiaryKey(String service, String type) {
        return settings(service, type).tertiaryKey;
    }

    public static String getValue(String service, String type) {
        return settings(service, type).value;
    }
}
