package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** Job scheduler keyed by job id: one-shot and periodic jobs on the main looper. */
public final class JobScheduler {

    /** A job; {@link #getJobId()} is its id. */
    public static abstract class Job implements Runnable {
        public abstract String getJobId();
    }

    private static volatile JobScheduler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> jobs = new HashMap<>();

    public static JobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (JobScheduler.class) {
                if (instance == null) {
                    instance = new JobScheduler();
                }
            }
        }
        return instance;
    }

    /** Cancels the job with this id. */
    public synchronized void cancel(String jobId) {
        Runnable pending = jobs.remove(jobId);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
    }

    /** Runs the job once after delaySec, unless a job with its id is pending. */
    public void scheduleOnce(Job job, int delaySec) {
        schedule(job, 0, delaySec);
    }

    /** Runs the job every periodSec from delaySec on; false when a job with its id is pending. */
    public boolean schedulePeriodic(Job job, int periodSec, int delaySec) {
        return schedule(job, periodSec, delaySec);
    }

    private synchronized boolean schedule(final Job job, final int periodSec, int delaySec) {
        final String id = job.getJobId();
        if (jobs.containsKey(id)) {
            return false;
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                synchronized (JobScheduler.this) {
                    if (jobs.get(id) != this) {
                        return;
                    }
                    if (periodSec > 0) {
                        handler.postDelayed(this, periodSec * 1000L);
                    } else {
                        jobs.remove(id);
                    }
                }
                job.run();
            }
        };
        jobs.put(id, step);
        handler.postDelayed(step, delaySec * 1000L);
        return true;
    }
}
