package com.igexin.scheduler;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.base.core.scheduler.task.TaskFilter;

import java.util.concurrent.TimeUnit;

/**
 * A unit of work for the TaskScheduler: due at {@link #runAt} (0 = now), ordered by priority and sequence;
 * run on the dispatch thread or, when {@link #isLocal()}, on a worker. A failed task is handed to the
 * registered handlers as an event (mode = its negative type).
 */
public abstract class Task implements SchedulableTask {
    public static TaskScheduler scheduler;

    public volatile long runAt;
    public int priority;
    public long sequence;
    public volatile boolean failed, finished, paused, stopped, repeating;
    public Exception error;
    public int type;
    public Object payload;
    public TaskCallback callback;
    public int groupKey;
    public boolean local;
    protected byte state;
    protected int filterMode;
    protected TaskFilter filter;
    private volatile boolean queued;

    protected Task() {
    }

    protected Task(int type) {
        this.type = type;
    }

    public void prepare() {
    }

    public abstract void runBody() throws Exception;

    /** After a run: a one-shot task is done; a repeating one stays queued until it is paused. */
    public void finish() {
        if (!repeating) {
            finished = true;
        }
    }

    public void abort() {
        finished = true;
    }

    public void onError() {
    }

    public void release() {
    }

    public boolean isLocal() {
        return local;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final void setDelay(long delay, TimeUnit unit) {
        runAt = delay > 0 ? System.currentTimeMillis() + unit.toMillis(delay) : 0L;
    }

    public final void setFilter(int mode, TaskFilter filter) {
        this.filterMode = mode;
        this.filter = filter;
    }

    @Override
    public int getMode() {
        return type < 0 ? type : -type - 1;
    }

    @Override
    public boolean isQueued() {
        return queued;
    }

    @Override
    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    @Override
    public long getTargetId() {
        return 0L;
    }
}
