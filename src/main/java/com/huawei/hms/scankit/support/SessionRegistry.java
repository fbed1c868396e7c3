/*
 * Keeps, in a process-wide singleton, one SessionTracker per service name, created the first time
 * that name is asked for.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.SessionTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One session tracker (p.SessionTracker) per service.
 */
public final class SessionRegistry {
    private static final SessionRegistry INSTANCE = new SessionRegistry();

    private final Map<String, SessionTracker> sessions = new HashMap<>();

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    /** The service's tracker, updated to the event time. */
    public synchronized SessionTracker getSession(String service, long timestamp) {
        // The map is a plain HashMap, so access is guarded by the synchronized method; every call,
        // whether the tracker is new or not, updates it with the given timestamp before returning
        // it.
        SessionTracker session = sessions.get(service);
        if (session == null) {
            session = new SessionTracker();
            sessions.put(service, session);
        }
        session.update(timestamp);
        return session;
    }
}
