package com.igexin.codec;

import android.content.Context;

import com.igexin.b.socket.task.TimedTask;
import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.TaskQueue;
import com.igexin.scheduler.TaskScheduler;

/** The one task engine of the SDK (the TaskScheduler), under the names its callers use. */
public final class TaskExecutor extends TaskScheduler {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public final TaskQueue<Task> queue = taskQueue;

    /** Key of frames that come without a session key; none is known until one is set. */
    public byte[] defaultKey;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Starts the engine: alarms, receivers and the dispatch thread. */
    public void init(Context context) {
        registerReceivers(context);
    }

    /** Wakes the dispatch thread so queued work and events are looked at now. */
    public static void refresh() {
        INSTANCE.interruptDispatch();
    }

    public boolean submit(Task task, boolean repeat) {
        return enqueue(task, repeat);
    }

    public boolean submit(Task task, boolean synchronous, boolean offloadToWorker) {
        return execute(task, synchronous, offloadToWorker);
    }

    public boolean addTask(Task task, boolean synchronous, boolean offloadToWorker) {
        return execute(task, synchronous, offloadToWorker);
    }

    public void setAlarm(long timeMillis) {
        scheduleCheck(timeMillis);
    }

    public void cancelAlarm() {
        cancelCheck();
    }

    public boolean dispatchTask(TimedTask task) {
        return offerTask(task);
    }

    public boolean dispatchMessage(SchedulableTask message) {
        return offerTask(message);
    }

    /** Queues a packet on the connection; with a timeout (seconds) its reply is waited for. */
    public TimedTask send(String address, byte[] sessionKey, Object message) {
        return send(address, sessionKey, message, 0);
    }

    public TimedTask send(String address, byte[] sessionKey, Object message, int timeoutSeconds) {
        return new TimedTask(message, timeoutSeconds).send();
    }

    public void notifyReceived() {
        interruptDispatch();
    }
}
