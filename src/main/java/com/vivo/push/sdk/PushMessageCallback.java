package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app is told; its push plug-in implements it and hands it to PushManager. */
public interface PushMessageCallback {

    /** True when the app shows the notification itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether pictures may be fetched over the network. */
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onSubscribeResult(Context context, int code, List<String> topics, List<String> failedTopics, String requestId);

    void onUnsubscribeResult(Context context, int code, List<String> topics, List<String> failedTopics, String requestId);
}
