package com.igexin.push.config;

/** Settings the server hands down (ConfigParser sets them by name); until then Java's defaults stand. */
public final class ConfigFlags {
    private ConfigFlags() {
    }

    public static int deviceInterval, networkInterval, largePacketLength, maxHttpBodyKb, maxRetry, mode, taskRetryLimit,
            sendTimeout, quietDuration, quietStartHour;
    public static long pollingInterval, expireTime;
    public static boolean enableDedupFeedback, enableDeviceConfig, enableFeedback, enableNetworkConfig, enableSilentTime,
            enableStatReport, enableUpload, recordEnabled;
    public static String probePackages, probeKeys, blockedKeywords, blockedPrefixes, brandSdkRanges, deviceRules;
}
