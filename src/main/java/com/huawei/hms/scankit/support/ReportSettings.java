package com.huawei.hms.scankit.support;

/**
 * Log settings of the report SDK.
 */
public final class ReportSettings {
    private ReportSettings() {
    }

    public static void setLevel(int level) {
        Logger2.LOGGER.enable(level);
    }

    /** Enables logging at the level last set (or the default one). */
    public static void load() {
        setLevel(Logger2.LOGGER.level);
    }
}
