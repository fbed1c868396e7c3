/*
 * One-off scheduler job that, when it runs, checks whether any event records are pending and only
 * then queues a FlushEventsTask on the manager's single-thread executor.
 */
package com.xiaomi.stat.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.JobScheduler;

final class FlushEventJob extends JobScheduler.Job {

    final StatManager manager;

    FlushEventJob(StatManager statManager) {
        manager = statManager;
    }

    public final String getJobId() {
        return StringDecoder._se_v1("").intern();
    }

    public final void run() {
        if (manager.countEvents() > 0)
            manager.executor.execute(new FlushEventsTask(this));
    }
}
