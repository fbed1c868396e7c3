package com.igexin.push.core;

import com.igexin.push.core.dispatch.PushActionHandler;

// Message sends the app asked for: each is handed to the app's service as a command (MessageHandler keeps it
// while delivery is stopped); clearPending() hands on what waits. The silent window keeps notifications quiet.
public class RetryDispatcher {
    static int silentStart;
    static int silentDuration;

    public static void clearPending() {
        if (CoreConfig.running) {
            MessageHandler.getInstance().flushPending();
        }
    }

    public static void retry(String taskId, String messageId, boolean notification, boolean retry) {
        MessageHandler.getInstance().sendCommand(taskId, messageId, PushActionHandler.combine(taskId, messageId),
                String.valueOf(notification));
    }

    public static void setSilentWindow(int start, int duration) {
        silentStart = start;
        silentDuration = duration;
    }
}
