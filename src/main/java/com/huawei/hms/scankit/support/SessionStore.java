package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportSession;

/**
 * Keeps the report session that ConfigBuilder set up, for LogDispatcher.
 */
public final class SessionStore {
    public static final SessionStore instance = new SessionStore();

    private volatile ReportSession session;

    public void save(ReportSession session) {
        this.session = session;
    }

    /** The saved session, or null before ConfigBuilder.apply(). */
    public ReportSession create() {
        return session;
    }
}
