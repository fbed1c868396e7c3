/*
 * When run, asks the manager of its FlushEventJob to flush events.
 */
package com.xiaomi.stat.upload;

final class FlushEventsTask implements Runnable {

    private final FlushEventJob job;

    FlushEventsTask(FlushEventJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        job.manager.flushEvents();
    }
}
