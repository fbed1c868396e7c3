package com.igexin.push.task;

import com.igexin.scheduler.Task;

import java.util.concurrent.TimeUnit;

/**
 * A timer task on the engine: {@link #doTask()} runs when due; a repeatable one is then due again after its
 * interval (or what {@link #schedule} set meanwhile), until {@link #cancel()}.
 */
public abstract class ScheduledTask extends Task {
    public volatile boolean repeatable;
    public volatile boolean cancelled;
    private long interval;
    private volatile boolean rescheduled, inRun;

    protected ScheduledTask(long delayMillis, byte state) {
        this.interval = delayMillis;
        setState(state);
        setDelay(delayMillis, TimeUnit.MILLISECONDS);
    }

    protected abstract void doTask();

    public abstract int getTaskId();

    /** Makes the task due after the delay (re-queued at its new time unless it is running now). */
    public void schedule(long delay, TimeUnit unit) {
        interval = unit.toMillis(delay);
        runAt = System.currentTimeMillis() + interval;
        rescheduled = true;
        cancelled = false;
        finished = false;
        paused = false;
        if (!inRun && scheduler != null) {
            scheduler.taskQueue.remove(this);
            scheduler.enqueue(this, true);
        }
    }

    public void cancel() {
        cancelled = true;
        paused = true;
    }

    @Override
    public final void runBody() {
        rescheduled = false;
        inRun = true;
        try {
            doTask();
        } finally {
            inRun = false;
        }
    }

    @Override
    public void finish() {
        onComplete();
    }

    /** After a run: due again after the interval when repeatable (a worker's task waits in the queue again), else done. */
    public void onComplete() {
        if (repeatable && !cancelled) {
            if (!rescheduled) {
                runAt = System.currentTimeMillis() + interval;
            }
            if (isLocal()) {
                scheduler.taskQueue.remove(this);
                scheduler.enqueue(this, true);
            }
        } else {
            finished = true;
        }
    }

    @Override
    public int getMode() {
        return -getTaskId() - 1;
    }
}
