/*
 * Shared executor that runs each task on an idle pooled thread or, if none is free, on a new one,
 * with no cap on thread count. Threads idle for 60 seconds exit, so the pool shrinks to zero when
 * unused.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {
    private final ThreadPoolExecutor pool;
    // Use a SynchronousQueue to fork excess request threads
    private CachedExecutor() {
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory().setName(StringDecoder._se_v1("").intern()).build());
    }

    public static CachedExecutor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder defers building the pool until the first getInstance() call, and class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static CachedExecutor instance = new CachedExecutor();
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
