/*
 * A process-wide singleton that builds a fresh NotificationPushTask for each request, aimed at a
 * target package, and starts it with process(). A key request sends mode 2 with the key as extra,
 * and an id request sends mode 1 with the id array.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.platform.register.NotificationPushTask;

/** Runs the push platform's notification tasks. */
public class PushPlatformManager {
    private static PushPlatformManager instance;
    private final Context context;

    private PushPlatformManager(Context context) {
        // Only the application context is kept, because the singleton outlives any activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushPlatformManager getInstance(Context context) {
        // The first caller's context wins, and later contexts are ignored.
        if (instance == null) {
            instance = new PushPlatformManager(context);
        }
        return instance;
    }

    private NotificationPushTask task(String packageName, int mode) {
        NotificationPushTask task = new NotificationPushTask(context, ExecutorFactory.getExecutor(), false);
        task.setTargetPackage(packageName);
        task.setMode(mode);
        return task;
    }

    /** Clears the package's notifications of this tag. */
    public void handleByKey(String packageName, String key) {
        NotificationPushTask task = task(packageName, 2);
        task.setExtra(key);
        task.process();
    }

    /** Clears the package's notifications of these ids. */
    public void handleByIds(String packageName, int[] ids) {
        NotificationPushTask task = task(packageName, 1);
        task.setCodes(ids);
        task.process();
    }
}
