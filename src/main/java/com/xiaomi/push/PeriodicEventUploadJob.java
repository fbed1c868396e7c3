/*
 * When run, gets the shared StatManager for the context and, if it has an event uploader, queues a
 * task on the manager's executor. That task flushes the uploader and then stores the current time
 * in UploadTimes under a fixed preference file and key. Without an uploader nothing is queued and
 * no time is written.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.stat.upload.StatManager;

/** Periodic event upload: hands the pending events to the event store and records the time. */
public final class PeriodicEventUploadJob extends JobScheduler.Job {

    private final Context context;

    public PeriodicEventUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getJobId() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void run() {
        final StatManager manager = StatManager.getInstance(context);
        if (manager.uploader == null) {
            return;
        }
        // The flush and the time stamp run on the executor thread, so run() returns before either
        // happens. The time is written only after flush() returns normally.
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                manager.uploader.flush();
                UploadTimes.of(context).put(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            }
        });
    }
}
