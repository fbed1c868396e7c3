/*
 * Runs tasks in the background on one of four shared static executors, each with a single worker
 * thread. execute wraps each task in SafeRunnable, which logs and swallows exceptions the task
 * throws, and a full queue is logged instead of thrown.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static TaskExecutor firstPool = new TaskExecutor();

    public static TaskExecutor secondPool = new TaskExecutor();

    public static TaskExecutor thirdPool = new TaskExecutor();

    public static TaskExecutor fourthPool = new TaskExecutor();

    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        LinkedBlockingQueue<Runnable> executorQuene = new LinkedBlockingQueue<>(5000);
        // With zero core threads and at most one, tasks run one at a time in FIFO order on a
        // worker started on demand that exits after 60 seconds idle; once 5000 tasks are waiting,
        // new ones are rejected.
        executor = new ThreadPoolExecutor(0, 1,
                60 * 1000, TimeUnit.MILLISECONDS, executorQuene);
    }

    public void execute(Task task) {
        try {
            executor.execute(new SafeRunnable(task));
        } catch (RejectedExecutionException e) {
            ReportLogger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }


    private static class SafeRunnable implements Runnable {
        public Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (task != null) {
                try {
                    // Only Exception is caught, so an Error thrown by the task still escapes to
                    // the worker.
                    task.run();
                } catch (Exception e) {
                    ReportLogger.w(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
        }

    }
}
