package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

import java.util.Calendar;
import java.util.UUID;

public class ca {
    public long b;
    // When set, the next update always starts a new session.
    public volatile boolean c;
    public volatile long d;
    // Session timeout in milliseconds.
    public long a;
    public a e;

    private class a {
        // Last update time.
        public long c;
        // True when the session was just started.
        public boolean b;
        // Session id.
        public String a;

        public a(long timestamp) {
            this.a = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
            this.a += StringDecoder._se_v1("").intern() + timestamp;
            this.c = timestamp;
            this.b = true;
            ca.this.c = false;
        }

        // True when the two times fall on different calendar days.
        private boolean a(long first, long second) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(first);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTimeInMillis(second);
            return (instance.get(1) == instance2.get(1) && instance.get(6) == instance2.get(6)) ? false : true;
        }

        // Starts a new session with a fresh id.
        private void b(long timestamp) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String uuid = UUID.randomUUID().toString();
            this.a = uuid;
            this.a = uuid.replace(StringDecoder._se_v1("").intern(), "");
            this.a += StringDecoder._se_v1("").intern() + timestamp;
            this.c = timestamp;
            this.b = true;
        }

        private boolean b(long previous, long current) {
            return current - previous >= ca.this.a;
        }

        public void a(long timestamp) {
            if (ca.this.c) {
                ca.this.c = false;
                b(timestamp);
            } else if (b(this.c, timestamp) || a(this.c, timestamp)) {
                b(timestamp);
            } else {
                this.c = timestamp;
                this.b = false;
            }
        }
    }

    public ca() {
        this.a = 1800000L;
        this.b = 30000L;
        this.c = false;
        this.d = 0L;
        this.e = null;
    }

    public void a(long timestamp) {
        a session = this.e;
        if (session == null) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.e = new a(timestamp);
            return;
        }
        session.a(timestamp);
    }

    public String a() {
        a session = this.e;
        if (session != null) {
            return session.a;
        }
        ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return "";
    }

    public boolean b() {
        a session = this.e;
        if (session != null) {
            return session.b;
        }
        ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }
}
