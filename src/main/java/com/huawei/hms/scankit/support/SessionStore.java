package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.qa;

/**
 * Keeps the report session that ConfigBuilder set up, for LogDispatcher.
 */
public final class SessionStore {
    public static final SessionStore instance = new SessionStore();

    private volatile qa session;

    public void save(qa session) {
        this.session = session;
    }

    /** The saved session, or null before ConfigBuilder.apply(). */
    public qa create() {
        return session;
    }
}
