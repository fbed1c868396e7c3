package com.igexin.base.engine.net.socket.task.callback;

import com.igexin.b.socket.task.TimedTask;

public interface TaskCallback {
    void onReady();

    void onTaskAdded(TimedTask task);

    void onError(Exception e);
}
