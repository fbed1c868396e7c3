/*
 * Shared executor that runs tasks strictly one after another, in submission order, on one
 * normal-priority thread, queueing the rest without bound so tasks never overlap.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor {
    private final ThreadPoolExecutor pool;
    // Use a queue for excess request threads
    private SerialExecutor() {
        // The zero keep-alive applies only to threads above the core size of 1, so the one thread
        // is not reclaimed when idle.
        pool = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory().setName(StringDecoder._se_v1("").intern()).build());
    }

    public static SerialExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static SerialExecutor instance = new SerialExecutor();
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
