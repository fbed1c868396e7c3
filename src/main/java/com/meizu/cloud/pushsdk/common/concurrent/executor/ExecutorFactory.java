/*
 * Lazily creates one single-threaded scheduled executor and returns that same executor on every
 * later call.
 */
package com.meizu.cloud.pushsdk.common.concurrent.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The shared scheduled executor of the push tasks. */
public class ExecutorFactory {
    private static ScheduledExecutorService executor;

    /**
     * Synchronized so concurrent first calls share one pool.
     */
    public static synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }
        return executor;
    }
}
