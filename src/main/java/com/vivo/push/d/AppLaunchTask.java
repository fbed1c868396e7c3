/*
 * Opens this app after a notification click. It first looks for a running task whose top activity
 * belongs to this package and restarts that activity with the click's parameters as extras. When
 * no such task is found, or the lookup throws, it starts the package's launch intent instead.
 * NotificationClickHandler starts it on its own thread for skip type 1.
 */
package com.vivo.push.d;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLog;

import java.util.List;
import java.util.Map;

final class AppLaunchTask implements Runnable {
    final NotificationClickHandler handler;
    final Context context;
    final Map params;

    AppLaunchTask(NotificationClickHandler handler, Context context, Map params) {
        this.handler = handler;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        String tag = StringDecoder._se_v1("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        try {
            // Bring an already running task of this app to the front
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    // Only the first matching task is used; its top activity component is reopened
                    // and the method returns before the launch-intent fallback.
                    if (componentName.getPackageName().equals(packageName)) {
                        PushLog.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(componentName.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        NotificationClickHandler.addParams(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the task lookup or from starting that activity falls through to
            // the launch intent below.
            PushLog.logException(tag, StringDecoder._se_v1("").intern(), e);
        }
        // Fallback is the launcher entry of this package; when the package has none, an error is
        // logged and nothing starts.
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationClickHandler.addParams(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        PushLog.error(tag, StringDecoder._se_v1("").intern());
    }
}
