package com.huawei.hms.scankit.support;

/**
 * Log settings of the report SDK.
 */
public final class ReportSettings {
    private ReportSettings() {
    }

    public static void setLevel(int level) {
        ReportLogger.LOGGER.enable(level);
    }

    /** Enables logging at the level last set (or the default one). */
    public static void load() {
        setLevel(ReportLogger.LOGGER.level);
    }
}
