package com.igexin.base.core.scheduler;

import com.igexin.scheduler.Task;

/** A network task on the engine: {@link #execute()} is its body. */
public abstract class BaseTask extends Task {
    protected BaseTask(int type) {
        super(type);
    }

    public void execute() {
    }

    public abstract int getTaskType();

    public void cancel() {
    }

    @Override
    public final void runBody() {
        execute();
    }
}
