package com.xiaomi.stat.upload;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, ahead of its period. */
final class PerfUploadJob extends k.a {

    private final ao job;

    PerfUploadJob(StatManager manager, ao job) {
        this.job = job;
    }

    @Override
    public String a() {
        return job.a();
    }

    @Override
    public void run() {
        job.run();
    }
}
