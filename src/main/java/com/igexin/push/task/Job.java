package com.igexin.push.task;

import com.igexin.scheduler.Task;

/** A one-shot piece of work for the task engine. */
public abstract class Job extends Task {
    public abstract void execute();

    @Override
    public final void runBody() {
        execute();
    }
}
