/*
 * Creates server request tasks, starts them on the shared two-thread pool and keeps a registry of
 * AsyncTasks. createTask builds a ServerRequestTask, logs the pool's active and total task counts,
 * and then starts the task on ThreadPools.fixedPool. addTask clears out finished or cancelled
 * entries before it appends a new one.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;
import com.huawei.updatesdk.support.framework.factory.bean.ClientReporter;
import com.huawei.updatesdk.factory.ServerRequestTask;
import com.huawei.updatesdk.support.framework.factory.bean.ResponseCallback;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {
    /**
     * A CopyOnWriteArrayList lets addTask remove entries while it iterates, because the iterator
     * walks a snapshot and never throws ConcurrentModificationException.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList();

    public TaskManager() {
    }

    public static ServerRequestTask createTask(ClientReporter request, ResponseCallback callback) {
        ServerRequestTask task = new ServerRequestTask(request, callback);
        startTask(task, request);
        return task;
    }

    /**
     * This returns the live list and not a copy, and entries are pruned only when addTask runs.
     */
    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask task) {
        if(task == null) {
            return;
        }

        Iterator iterator = tasks.iterator();

        while(iterator.hasNext()) {
            AsyncTask t = (AsyncTask)iterator.next();
            // A task counts as done when it has finished or been cancelled, and null entries are
            // left in place.
            if(t != null && (t.getStatus() == AsyncTask.Status.FINISHED || t.isCancelled())) {
                tasks.remove(t);
            }
        }

        tasks.add(task);
    }

    private static void startTask(ServerRequestTask task, ClientReporter request) {
        // The counts are read before the task starts, so the logged active count does not include
        // this task.
        StringBuilder builder = (new StringBuilder()).append(StringDecoder._se_v1("").intern()).append(ThreadPools.fixedPool.getActiveCount()).append(StringDecoder._se_v1("").intern()).append(ThreadPools.fixedPool.getTaskCount());
        UpdateLog.info(StringDecoder._se_v1("").intern(), builder.toString());
        task.startOn(ThreadPools.fixedPool);
    }
}
