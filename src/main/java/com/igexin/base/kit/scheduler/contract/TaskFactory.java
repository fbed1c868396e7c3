package com.igexin.base.kit.scheduler.contract;

import com.igexin.base.kit.scheduler.BaseTask;

// Makes the task for an address and its codec chain, and tells which kind a task is and whether it serves it.
public interface TaskFactory {
    byte classify(BaseTask task);

    BaseTask create(Object address, Object codec);

    boolean accepts(BaseTask task);
}
