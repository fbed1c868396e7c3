/*
 * When run, gets the shared StatManager for the context and, if it has a perf uploader, queues a
 * task on the manager's executor. That task sends the pending perf files and then stores the
 * current time in UploadTimes under a fixed preference file and key. Without a perf uploader
 * nothing is queued or recorded.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.stat.upload.StatManager;

/** Periodic perf upload: sends the saved perf files and records the time. */
public final class PeriodicPerfUploadJob extends JobScheduler.Job {

    private final Context context;

    public PeriodicPerfUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getJobId() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void run() {
        final StatManager manager = StatManager.getInstance(context);
        if (manager.perfUploader == null) {
            return;
        }
        // Both steps run on the executor thread in this order, so the time is stored only once
        // sendPendingFiles returns without throwing.
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                manager.perfUploader.sendPendingFiles();
                UploadTimes.of(context).put(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            }
        });
    }
}
