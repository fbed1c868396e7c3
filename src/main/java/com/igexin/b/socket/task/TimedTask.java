package com.igexin.b.socket.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.scheduler.Task;

import java.util.concurrent.TimeUnit;

/**
 * One outgoing packet ({@link #payload}) on the connection's queue. With a timeout (seconds) it waits,
 * once written, for its reply; {@link #timeoutHandler} tells when it has waited too long.
 */
public class TimedTask extends Task {
    public long timeout;
    public long addedTime;
    public TimeoutHandler timeoutHandler;

    public TimedTask(Object payload, long timeoutSeconds) {
        this.payload = payload;
        this.timeout = timeoutSeconds;
        if (timeoutSeconds > 0) {
            this.timeoutHandler = new TimeoutHandler();
        }
    }

    @Override
    public void runBody() {
    }

    /** Queues the packet on the connection. */
    public final TimedTask send() {
        ConnectionManager.getInstance().enqueue(this);
        return this;
    }

    public static class TimeoutHandler {
        public boolean isExpired(long now, TimedTask task) {
            return getRemainingTime(now, task) <= 0L;
        }

        public long getRemainingTime(long now, TimedTask task) {
            return task.addedTime + TimeUnit.SECONDS.toMillis(task.timeout) - now;
        }

        public void onExpired() {
            DebugLog.log(StringDecoder._se_v1("").intern());
        }
    }
}
