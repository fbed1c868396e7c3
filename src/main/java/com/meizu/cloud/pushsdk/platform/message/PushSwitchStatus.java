package com.meizu.cloud.pushsdk.platform.message;

/** Whether notification and pass-through messages are switched on. */
public class PushSwitchStatus extends BasicPushStatus {
    boolean switchNotificationMessage;
    boolean switchThroughMessage;

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }
}
