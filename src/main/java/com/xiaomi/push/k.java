package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** Job scheduler keyed by job id: one-shot and periodic jobs on the main looper. */
public final class k {

    /** A job; {@link #a()} is its id. */
    public static abstract class a implements Runnable {
        public abstract String a();
    }

    private static volatile k instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> jobs = new HashMap<>();

    public static k a(Context context) {
        if (instance == null) {
            synchronized (k.class) {
                if (instance == null) {
                    instance = new k();
                }
            }
        }
        return instance;
    }

    /** Cancels the job with this id. */
    public synchronized void a(String jobId) {
        Runnable pending = jobs.remove(jobId);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
    }

    /** Runs the job once after delaySec, unless a job with its id is pending. */
    public void a(a job, int delaySec) {
        schedule(job, 0, delaySec);
    }

    /** Runs the job every periodSec from delaySec on; false when a job with its id is pending. */
    public boolean a(a job, int periodSec, int delaySec) {
        return schedule(job, periodSec, delaySec);
    }

    private synchronized boolean schedule(final a job, final int periodSec, int delaySec) {
        final String id = job.a();
        if (jobs.containsKey(id)) {
            return false;
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                synchronized (k.this) {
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
