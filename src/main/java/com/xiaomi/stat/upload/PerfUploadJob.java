package com.xiaomi.stat.upload;

import com.xiaomi.push.PeriodicPerfUploadJob;
import com.xiaomi.push.JobScheduler;

/** Runs the periodic upload job once, ahead of its period. */
final class PerfUploadJob extends JobScheduler.Job {

    private final PeriodicPerfUploadJob job;

    PerfUploadJob(StatManager manager, PeriodicPerfUploadJob job) {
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
