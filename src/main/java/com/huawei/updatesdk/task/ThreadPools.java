/*
 * Holds two shared executors, each with its own factory that names threads with a prefix followed
 * by a running number. Both use an unbounded queue, so submissions are never rejected for lack of
 * space and extra work simply waits.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    /**
     * Core and maximum size are both 2, so at most two tasks run at once. The 10-second keep-alive
     * applies only to threads above the core size, and this pool has none, so its two threads stay
     * alive.
     */
    public static final ThreadPoolExecutor fixedPool = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder._se_v1("").intern()));
    /**
     * With zero core threads and a queue that never fills, ThreadPoolExecutor starts a thread only
     * when none is running. Tasks here therefore run one at a time, and the thread ends after 5
     * idle seconds.
     */
    public static final ThreadPoolExecutor cachedPool = new ThreadPoolExecutor(0, 2, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder._se_v1("").intern()));

    public ThreadPools() {
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * The counter is per factory, so each pool numbers its threads separately, starting from
         * 1.
         */
        private final AtomicInteger counter = new AtomicInteger();
        private String prefix;

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, this.prefix + StringDecoder._se_v1("").intern() + this.counter.incrementAndGet());
        }
    }
}
