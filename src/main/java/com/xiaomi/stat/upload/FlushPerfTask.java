/*
 * When run, asks the manager of its FlushPerfJob to flush perf records.
 */
package com.xiaomi.stat.upload;

final class FlushPerfTask implements Runnable {

    private final FlushPerfJob job;

    FlushPerfTask(FlushPerfJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        job.manager.flushPerf();
    }
}
