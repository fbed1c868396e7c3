/*
 * Schedules an Intent's target component as an immediate JobScheduler job on API 26 and later,
 * keeping one stable job id per component class name. scheduleIntent validates its inputs, picks
 * or reuses an id under a lock, builds a JobInfo with a zero override deadline, and passes it to a
 * JobScheduler method found by reflection. That call also receives a work-item object wrapping the
 * Intent. Every failure path returns false rather than throwing.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobSchedulerHelper {
    private static JobSchedulerHelper instance;
    /**
     * Maps a component class name to its job id. It is read and written only under lock, so two
     * components are never handed the same id.
     */
    private final Map<String, Integer> jobIds = new HashMap<>();
    private final Object lock = new Object();

    private JobSchedulerHelper() {
    }

    public static synchronized JobSchedulerHelper getInstance() {
        if (instance == null) {
            instance = new JobSchedulerHelper();
        }

        return instance;
    }

    /**
     * Returns false for an API level below 26, a null context, a null intent or an intent without
     * a component. It also returns false when any scheduling step throws.
     */
    public final boolean scheduleIntent(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        } else if (context == null) {
            return false;
        } else if (intent == null) {
            return false;
        } else if (intent.getComponent() == null) {
            return false;
        } else {
            String key = intent.getComponent().getClassName();
            int jid;
            synchronized (lock) {
                // A component seen before reuses its id, which keeps one job id per component
                // across calls.
                if (jobIds.containsKey(key)) {
                    jid = jobIds.get(key);
                } else {
                    // pick a job id not yet used by another component
                    do {
                        jid = RandomUtil.getRandomInt(9);
                    } while (jobIds.values().contains(jid));

                    jobIds.put(key, jid);
                }
            }

            try {
                // The service name, the work-item class and the method name are all resolved at
                // run time. Any lookup, cast or invocation error is caught below.
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecoder._se_v1("").intern());
                JobInfo.Builder builder = new JobInfo.Builder(jid, intent.getComponent());
                // A zero override deadline lets the job run as soon as the system allows, with no
                // other constraints set.
                JobInfo jobInfo = builder.setOverrideDeadline(0L).build();
                // the work item class and the scheduling method are looked up by reflection
                Class jobClazz = Class.forName(StringDecoder._se_v1("").intern());
                Object job = jobClazz.getConstructor(Intent.class).newInstance(intent);
                // The method is found by its (JobInfo, work-item class) parameter types and
                // invoked on the scheduler with the built job and the wrapped Intent.
                Method schedule = JobScheduler.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), JobInfo.class, jobClazz);
                schedule.invoke(jobScheduler, jobInfo, job);
                return true;
            } catch (Throwable err) {
                err.printStackTrace();
                return false;
            }
        }
    }
}
