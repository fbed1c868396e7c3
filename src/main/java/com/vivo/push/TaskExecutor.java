package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

/** Runs the handlers' follow-up work on the main thread. */
public final class TaskExecutor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {}

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postNotification(Runnable runnable) {
        MAIN.post(runnable);
    }
}
