package com.xiaomi.stat.upload;

import com.xiaomi.push.PeriodicEventUploadJob;
import com.xiaomi.push.JobScheduler;

/** Runs the periodic upload job once, ahead of its period. */
final class EventUploadJob extends JobScheduler.Job {

    private final PeriodicEventUploadJob job;

    EventUploadJob(StatManager manager, PeriodicEventUploadJob job) {
        this.job = job;
    }

    @Override
    public String getJobId() {
        return job.getJobId();
    }

    @Override
    public void run() {
        job.run();
    }
}
