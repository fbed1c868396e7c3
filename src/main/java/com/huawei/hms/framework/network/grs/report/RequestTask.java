package com.huawei.hms.framework.network.grs.report;

import android.os.SystemClock;

import java.util.concurrent.Future;

/** An in-flight query; it may be joined for a while after it was started. */
public class RequestTask {
    private static final long REUSE_MILLIS = 300000L;
    private final Future future;
    private final long startedAt = SystemClock.elapsedRealtime();

    public RequestTask(Future future) {
        this.future = future;
    }

    public boolean isValid() {
        return !future.isCancelled() && SystemClock.elapsedRealtime() - startedAt <= REUSE_MILLIS;
    }

    public Future getFuture() {
        return future;
    }
}
