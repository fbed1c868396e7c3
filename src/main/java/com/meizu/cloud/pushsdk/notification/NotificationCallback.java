package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Told when the notification of a message is clicked. */
public interface NotificationCallback {
    void onMessageClicked(MessageV3 message);
}
