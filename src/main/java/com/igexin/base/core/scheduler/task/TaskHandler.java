/*
 * Has an id that a SchedulableTask's getTargetId can name as its target.
 */
package com.igexin.base.core.scheduler.task;

public interface TaskHandler {
    long getId();

    boolean handle(SchedulableTask task);
}
