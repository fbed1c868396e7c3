/*
 * Receives writer events for the manager: a normal end posts WORKER_FINISHED minus one, an error
 * is logged and schedules a run, and an added task is tracked with the same steps as the manager's
 * addTask, under the manager's static lock.
 */
package com.igexin.b.socket.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.engine.net.socket.task.callback.TaskCallback;
import com.igexin.scheduler.TaskScheduler;
import com.igexin.push.util.DeviceInfoUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

final class TaskListener implements TaskCallback {
    final ConnectionManager manager;

    TaskListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReady() {
        manager.handler.sendEmptyMessage(MessageCodeMap.WORKER_FINISHED - 1);
    }

    @Override
    public final void onTaskAdded(TimedTask task) {
        // Unlike addTask, nothing happens while the device is suspended, not even finishing the
        // task.
        if (!DeviceInfoUtils.isSuspended()) {
            ConnectionManager manager = this.manager;
            // Tasks without a positive timeout or a timeout handler are finished at once.
            if (task.timeout > 0 && task.timeoutHandler != null) {
                long now = task.addedTime = System.currentTimeMillis();
                synchronized (ConnectionManager.lock) {
                    manager.pendingTasks.add(task);
                    Collections.sort(manager.pendingTasks, manager.taskComparator);
                    task.payload.getClass().getSimpleName();

                    // Sorting puts the earliest deadline at index 0; the alarm is set only for the
                    // first pending task, so a timeout of 10 gives an alarm at now + 10000 +
                    // WAIT_MILLIS.
                    manager.nextDelay = TimeUnit.SECONDS.toMillis(manager.pendingTasks.get(0).timeout);
                    if (manager.nextDelay > 0 && manager.pendingTasks.size() == 1) {
                        DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(task.toString())
                                .append(StringDecoder._se_v1("").intern())
                                .append(task.payload.getClass().getName())
                                .append(StringDecoder._se_v1("").intern())
                                .append(manager.nextDelay + TaskScheduler.WAIT_MILLIS)
                                .toString());
                        TaskExecutor.getInstance().setAlarm(now + manager.nextDelay + TaskScheduler.WAIT_MILLIS);
                    }
                    manager.pendingTasks.size();
                }
            } else {
                task.finish();
            }
        }
    }

    @Override
    public final void onError(Exception e) {
        DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(e.toString())
                .toString());
        // Errors go straight to scheduleRun, which posts at most one message until the manager
        // stops.
        manager.scheduleRun();
    }
}
