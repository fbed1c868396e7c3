/*
 * A fluent builder: callers set a name prefix and a priority, then build() returns a ThreadFactory
 * that names each new thread from the prefix, a fixed separator and a running count.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a thread factory whose threads carry a name prefix and a priority. */
public class NamedThreadFactory {
    private String name = StringDecoder._se_v1("").intern();
    private int priority = Thread.NORM_PRIORITY;

    public NamedThreadFactory setName(String name) {
        this.name = name;
        return this;
    }

    public NamedThreadFactory setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * The values are captured at build time, so later setter calls leave factories already built
     * unchanged; each factory has its own counter.
     */
    public ThreadFactory build() {
        final String prefix = name;
        final int prio = priority;
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The counter starts at 1, so the first thread gets 1, the second 2, and so on.
                Thread t = new Thread(r, prefix + StringDecoder._se_v1("").intern() + count.incrementAndGet());
                t.setPriority(prio);
                return t;
            }
        };
    }
}
