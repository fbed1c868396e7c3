/*
 * One-off scheduler job that queues a FlushPerfTask on the manager's executor when the summed
 * performance count is above zero.
 */
package com.xiaomi.stat.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.JobScheduler;

final class FlushPerfJob extends JobScheduler.Job {

    final StatManager manager;

    FlushPerfJob(StatManager statManager) {
        manager = statManager;
    }

    public final String getJobId() {
        return StringDecoder._se_v1("").intern();
    }

    public final void run() {
        if (manager.countPerf() > 0)
            manager.executor.execute(new FlushPerfTask(this));
    }
}
