package com.meizu.cloud.pushsdk.notification.model;

/** Advanced notification settings of a message. */
public class AdvanceSetting {
    private final NotifyType notifyType = new NotifyType();

    public NotifyType getNotifyType() {
        return notifyType;
    }
}
