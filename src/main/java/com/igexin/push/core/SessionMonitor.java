/*
 * Remembers only the most recent session event and the time it was recorded.
 */
package com.igexin.push.core;

// Keeps the last session event and when it came.
public class SessionMonitor {
    private static final SessionMonitor instance = new SessionMonitor();
    private SessionState last;
    private long lastTime;

    public enum SessionState {
        HEARTBEAT_RECEIVED
    }

    public static SessionMonitor getInstance() {
        return instance;
    }

    public synchronized void update(SessionState state) {
        last = state;
        lastTime = System.currentTimeMillis();
    }

    public synchronized long getLastTime(SessionState state) {
        // Asking about any state other than the last one recorded returns 0, as does asking before
        // any update.
        return state == last ? lastTime : 0L;
    }
}
