package com.huawei.hms.scankit.support;

/**
 * Starts a log message with a prefix.
 */
public final class LogPrefix {
    private LogPrefix() {
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
