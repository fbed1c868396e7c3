package com.igexin.base.core.scheduler.task;

/** Anything the scheduler delivers to its TaskHandlers: tasks (negative mode) and messages/events. */
public interface SchedulableTask {
    int getMode();

    boolean isQueued();

    void setQueued(boolean queued);

    /** The id of the TaskHandler it is meant for; 0 = the first that takes it. */
    long getTargetId();
}
