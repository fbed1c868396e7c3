package com.xiaomi.stat.upload;

import com.xiaomi.push.ao;
import com.xiaomi.push.JobScheduler;

/** Runs the periodic upload job once, ahead of its period. */
final class PerfUploadJob extends JobScheduler.Job {

    private final ao job;

    PerfUploadJob(StatManager manager, ao job) {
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
