/*
 * Cancels the app's posted notifications through NotificationManager and keeps PushCore's
 * NotificationController in step where ids are involved. Clearing by id updates both. Clearing all
 * or by tag touches only the posted notifications, and clearing the cache touches only the
 * controller.
 */
package com.meizu.cloud.pushsdk.notification.util;

import apkmanager.stringen.v1.StringDecoder;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;

/** Clears the app's push notifications: all, by id or by tag. */
public class NotificationUtils {
    private static final String TAG = StringDecoder._se_v1("").intern();

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
    }

    /** Forgets the notifications the SDK recorded as shown. */
    public static void clearNotificationCache(Context context) {
        PushCore.getInstance(context).getNotificationController().clear();
    }

    public static void clearAllNotifications(Context context, String packageName) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + packageName);
        // cancelAll removes every notification of this app; packageName is only logged.
        manager(context).cancelAll();
    }

    public static void clearNotificationById(Context context, String packageName, int notifyId) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + notifyId + StringDecoder._se_v1("").intern() + packageName);
        manager(context).cancel(notifyId);
        PushCore.getInstance(context).getNotificationController().cancelNotification(notifyId);
    }

    public static void clearNotificationByTag(Context context, String packageName, String tag) {
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + tag + StringDecoder._se_v1("").intern() + packageName);
        NotificationManager nm = manager(context);
        // getActiveNotifications needs API 23 or later. A null tag matches nothing, and each match
        // is cancelled by the tag and id it was posted with.
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (tag != null && tag.equals(sbn.getTag())) {
                nm.cancel(tag, sbn.getId());
            }
        }
    }
}
