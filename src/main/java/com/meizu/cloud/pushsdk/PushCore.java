/*
 * Lazily creates one PushCore per process under the class lock and hands out the notification
 * controller created with it.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.notification.NotificationController;

/** The SDK's per-process state. */
public class PushCore {
    private static PushCore instance;
    private final NotificationController notificationController = new NotificationController();

    /**
     * The context is ignored; the synchronization keeps two first callers from creating two
     * instances.
     */
    public static synchronized PushCore getInstance(Context context) {
        if (instance == null) {
            instance = new PushCore();
        }
        return instance;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }
}
