package com.xiaomi.stat.upload;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, ahead of its period. */
final class EventUploadJob extends k.a {

    private final an job;

    EventUploadJob(StatManager manager, an job) {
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
