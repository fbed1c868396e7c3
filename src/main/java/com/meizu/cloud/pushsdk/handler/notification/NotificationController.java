package com.meizu.cloud.pushsdk.handler.notification;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the ids of the notifications the SDK has reported as shown. */
public class NotificationController {
    private final Set<Integer> shown = new LinkedHashSet<>();

    public synchronized void report(int notifyId) {
        shown.add(notifyId);
    }

    public synchronized void cancelNotification(int notifyId) {
        shown.remove(notifyId);
    }

    public synchronized void clear() {
        shown.clear();
    }
}
