package com.igexin.base.core.scheduler;

import com.igexin.base.core.scheduler.task.SchedulableTask;

/** A message or event the engine delivers to its handlers; its mode is its command type (0 for plain events). */
public abstract class MessageBase implements SchedulableTask {
    private volatile boolean queued;

    public void clear() {
    }

    public int getCommandType() {
        return 0;
    }

    @Override
    public int getMode() {
        return getCommandType();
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
