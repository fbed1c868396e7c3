package com.igexin.push.rule;

import com.igexin.push.core.CoreConfig;

/** The reconnect rule of the session: whether it is on, and the back-off that gives the delay of the next attempt. */
public final class SessionState {
    public volatile boolean tracking;
    public volatile boolean enabled = true;
    public volatile DelayProvider backoff = new ReconnectBackoff();

    private SessionState() {
    }

    /** Starts the back-off again from its first step. */
    public void reset() {
        CoreConfig.reconnectDelay = 0L;
    }

    public static final class Holder {
        private static final SessionState INSTANCE = new SessionState();

        private Holder() {
        }

        public static SessionState getInstance() {
            return INSTANCE;
        }
    }

    public static final class SingletonHolder {
        private SingletonHolder() {
        }

        public static SessionState getInstance() {
            return Holder.INSTANCE;
        }
    }
}
