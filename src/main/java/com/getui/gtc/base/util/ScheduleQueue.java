/*
 * Runs tasks on one daemon thread behind a single shared instance. Tasks therefore never run in
 * parallel, and a slow task delays every later one. The daemon flag keeps the thread from holding
 * the process open.
 */
package com.getui.gtc.base.util;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** One background thread that runs tasks now or once after a delay. */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, StringDecoder._se_v1("").intern());
        t.setDaemon(true);
        return t;
    });

    private ScheduleQueue() {}

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        // Queued behind any task already running or due.
        executor.execute(task);
    }

    public void addSchedule(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
