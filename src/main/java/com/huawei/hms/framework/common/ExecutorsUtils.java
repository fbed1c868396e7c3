/*
 * Builds cached thread pools whose threads are numbered and named after the pool.
 */
package com.huawei.hms.framework.common;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorsUtils {
    private ExecutorsUtils() {}

    /** A cached pool whose threads are named after the given name. */
    public static ExecutorService newCachedThreadPool(String name) {
        // The counter belongs to one pool, so each pool numbers its threads from 1, e.g. the name
        // plus a constant plus 1.
        AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name + StringDecoder._se_v1("").intern() + count.incrementAndGet());
            // Daemon threads do not keep the process from exiting when only pool work remains.
            t.setDaemon(true);
            return t;
        });
    }
}
