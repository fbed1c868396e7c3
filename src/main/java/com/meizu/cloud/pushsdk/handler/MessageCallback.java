/*
 * The contract the push handlers call with each received message, click, through-message event,
 * raw intent or status result. MessageDispatcher passes the current callback to every handler it
 * builds, so one implementation receives all of these kinds. Each method takes the context the
 * handlers were created with.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** What the app is told about its push messages and statuses. */
public interface MessageCallback {
    void onBooleanMessage(Context context, Boolean message);

    void onStringMessage(Context context, String message);

    /**
     * Two overloads exist: this one takes the raw text, and the next takes a parsed MzPushMessage.
     */
    void onMessageReceived(Context context, String message);

    void onMessageReceived(Context context, MzPushMessage message);

    void onMessageArrived(Context context, MzPushMessage message);

    void onMessageClicked(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onThroughMessage(Context context, String message);

    /**
     * Delivers the through message together with an event payload given as JSON text.
     */
    void onThroughMessageEvent(Context context, String message, String eventJson);

    void onIntentReceived(Context context, Intent intent);

    void onPushStatus(Context context, PushSwitchStatus status);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);
}
