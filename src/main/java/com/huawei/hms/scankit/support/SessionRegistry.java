package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ca;

import java.util.HashMap;
import java.util.Map;

/**
 * One session tracker (p.ca) per service.
 */
public final class SessionRegistry {
    private static final SessionRegistry INSTANCE = new SessionRegistry();

    private final Map<String, ca> sessions = new HashMap<>();

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    /** The service's tracker, updated to the event time. */
    public synchronized ca getSession(String service, long timestamp) {
        ca session = sessions.get(service);
        if (session == null) {
            session = new ca();
            sessions.put(service, session);
        }
        session.update(timestamp);
        return session;
    }
}
