package com.igexin.push.connect;

// Keeps when the server last answered a heartbeat.
public class ConnectionManager {
    private volatile long lastHeartbeat;

    public static final class Holder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }

    public void onHeartbeat() {
        lastHeartbeat = System.currentTimeMillis();
    }

}
