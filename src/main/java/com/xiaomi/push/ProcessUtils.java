/*
 * Tells whether the calling process is the app's main process. It finds the running-process entry
 * whose pid equals this process's pid and compares that entry's name with the package name.
 */
package com.xiaomi.push;

import apkmanager.stringen.v1.StringDecoder;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Process checks. */
public final class ProcessUtils {

    private ProcessUtils() {}

    /** Whether this runs in the app's main process (the one named after the package). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        // A missing ActivityManager, a null process list and a list without this pid all end in
        // false.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
