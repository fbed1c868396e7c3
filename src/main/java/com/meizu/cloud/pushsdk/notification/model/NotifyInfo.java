/*
 * Built only through fromMessage, which yields an id and key pair, or null when the message names
 * no notification.
 */
package com.meizu.cloud.pushsdk.notification.model;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** The notification a message names (by id or by key), if it names one. */
public class NotifyInfo {
    private final int notifyId;
    private final String notifyKey;

    private NotifyInfo(int notifyId, String notifyKey) {
        this.notifyId = notifyId;
        this.notifyKey = notifyKey;
    }

    public static NotifyInfo fromMessage(MessageV3 message) {
        // A message names a notification when its id is non-zero or its key is non-empty. Id 0
        // with a null key gives null, while id 0 with key "k" keeps id 0.
        if (message == null || (message.getNotifyId() == 0 && TextUtils.isEmpty(message.getNotifyKey()))) {
            return null;
        }
        return new NotifyInfo(message.getNotifyId(), message.getNotifyKey());
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}
