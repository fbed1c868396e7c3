/*
 * A singleton repeating task that periodically checks connectivity and triggers route re-checking.
 * Each run first reschedules itself XfrConfig.checkInterval milliseconds ahead. Unless stopped, it
 * then records in CoreConfig whether the network is connected and, if so, asks XfrManager to
 * re-check routes.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.task.ScheduledTask;
import com.igexin.push.util.PushChecks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends ScheduledTask {
    private static final String TAG;
    private static HeartbeatTask instance;
    private boolean stopped;
    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    static {
        TAG = StringDecoder._se_v1("").intern() + HeartbeatTask.class.getName();
    }

    private HeartbeatTask() {
        super(10L, (byte) 0);
        repeatable = true;
    }

    private void scheduleDelay(long delay) {
        schedule(delay, TimeUnit.MILLISECONDS);
    }

    public static synchronized HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }

        return instance;
    }

    @Override
    protected final void doTask() {
        // Rescheduling happens before any other work in the run, including the stopped check.
        schedule(XfrConfig.checkInterval, TimeUnit.MILLISECONDS);
        if (stopped) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
        } else {
            DebugLog.log(
                    TAG + StringDecoder._se_v1("").intern() + XfrConfig.checkInterval / 1000L + StringDecoder._se_v1("").intern());
            // The assignment inside the condition stores the connectivity result in CoreConfig and
            // tests it in one step.
            if (CoreConfig.networkAvailable = PushChecks.isNetworkConnected()) {
                XfrManager.getInstance().reset();
            } else {
                DebugLog.log(
                        TAG + StringDecoder._se_v1("").intern() + XfrConfig.checkInterval / 1000L + StringDecoder._se_v1("").intern());
            }
        }

    }

    @Override
    public final int getTaskId() {
        return 20150607;
    }

    /**
     * Turns off repetition, marks the task stopped so any further run only logs, and cancels the
     * pending schedule.
     */
    public final void stop() {
        repeatable = false;
        stopped = true;
        cancel();
    }
}
