package com.igexin.push.connect;

// Timings and constants of the server-address (xfr) selection.
public class XfrConfig {
    // how often HeartbeatTask re-probes the routes
    public static long checkInterval = 3600000L;
    // how long a resolved route address stays valid
    public static long cacheExpiry = 86400000L;
    // how long a saved route list stays valid
    public static long TIMEOUT_MS = 86400000L;

    public static final class NetworkType {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
    }

    public enum ConnectResult {
        SUCCESS, FAILURE
    }
}
