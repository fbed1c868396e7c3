/*
 * Tracks an analytics session id that stays the same across update calls until the gap between
 * updates reaches sessionTimeout, the calendar day changes, or forceNewSession is set. The first
 * update creates the Session. Each later update either refreshes its last time or restarts it with
 * a new id, and isNew tells whether the latest update began a session. getSessionId and
 * isNewSession only read the current Session, and they log a warning when no update has happened
 * yet.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

import java.util.Calendar;
import java.util.UUID;

public class SessionTracker {
    public long b;
    // When set, the next update always starts a new session.
    public volatile boolean forceNewSession;
    public volatile long d;
    // Session timeout in milliseconds.
    public long sessionTimeout;
    public Session session;

    private class Session {
        // Last update time.
        public long lastTime;
        // True when the session was just started.
        public boolean isNew;
        // Session id.
        public String id;

        public Session(long timestamp) {
            // The id is a random UUID with a fixed substring removed, then a fixed separator and
            // the start timestamp. Two sessions started in the same millisecond still differ by
            // their UUID part.
            this.id = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
            this.id += StringDecoder._se_v1("").intern() + timestamp;
            this.lastTime = timestamp;
            this.isNew = true;
            // Creating a session consumes any pending force flag, so a flag set before the first
            // update doesn't restart the session on the second one.
            SessionTracker.this.forceNewSession = false;
        }

        // True when the two times fall on different calendar days.
        private boolean isOtherDay(long first, long second) {
            // Both calendars use the default time zone, so the boundary is local midnight: 23:59
            // and 00:01 of the next day count as different days although only two minutes passed.
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(first);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTimeInMillis(second);
            return (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR) && instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)) ? false : true;
        }

        // Starts a new session with a fresh id.
        private void restart(long timestamp) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String uuid = UUID.randomUUID().toString();
            this.id = uuid;
            this.id = uuid.replace(StringDecoder._se_v1("").intern(), "");
            this.id += StringDecoder._se_v1("").intern() + timestamp;
            this.lastTime = timestamp;
            this.isNew = true;
        }

        /**
         * With the default 1,800,000 ms, a last time of 1,000,000 and a current time of 2,800,000
         * differ by exactly 1,800,000, so the session times out; at 2,799,999 it continues.
         */
        private boolean isTimedOut(long previous, long current) {
            return current - previous >= SessionTracker.this.sessionTimeout;
        }

        public void update(long timestamp) {
            // The flag is cleared before restarting, so one set of the flag causes one restart.
            if (SessionTracker.this.forceNewSession) {
                SessionTracker.this.forceNewSession = false;
                restart(timestamp);
            } else if (isTimedOut(this.lastTime, timestamp) || isOtherDay(this.lastTime, timestamp)) {
                restart(timestamp);
            } else {
                // A continuing update moves lastTime forward, so the timeout counts from the
                // latest update, not from the session start.
                this.lastTime = timestamp;
                this.isNew = false;
            }
        }
    }

    public SessionTracker() {
        // 1,800,000 ms is 30 minutes.
        this.sessionTimeout = 1800000L;
        this.b = 30000L;
        this.forceNewSession = false;
        this.d = 0L;
        this.session = null;
    }

    public void update(long timestamp) {
        // Read into a local so the null check and the call use the same reference.
        Session session = this.session;
        if (session == null) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // The first update only creates the session and runs no timeout or day check.
            this.session = new Session(timestamp);
            return;
        }
        session.update(timestamp);
    }

    public String getSessionId() {
        Session session = this.session;
        if (session != null) {
            return session.id;
        }
        ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Returns an empty id, not null, when no update has run yet.
        return "";
    }

    public boolean isNewSession() {
        Session session = this.session;
        if (session != null) {
            return session.isNew;
        }
        ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }
}
