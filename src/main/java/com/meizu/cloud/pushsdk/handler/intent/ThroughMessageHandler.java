/*
 * Handles pass-through messages, which hand their payload straight to the app instead of showing a
 * notification. canHandle checks status 1 for the sending package and then accepts certain actions
 * and extras. parseThroughMessage either passes a raw intent to onIntentReceived and yields null,
 * or fills a MessageV3 from the intent's fields. onBeforeHandle reports that message to StatUtils,
 * and showNotification delivers its payload and an event JSON to the push handler. getType reports
 * 8 for this handler.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.message.model.EventParams;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatUtils;

public class ThroughMessageHandler extends BaseMessageHandler {

    public ThroughMessageHandler(Context context, MessageCallback messageCallback) {
        super(context, messageCallback);
    }

    @Override
    public int getType() {
        return 8;
    }


    protected void handleThroughMessage(MessageV3 messageV3, NotificationCallback callback) {
        // All three conditions are needed, because parseThroughMessage returns null for one action
        // and a message may have no payload.
        if (this.getPushHandler() != null && messageV3 != null &&
                !TextUtils.isEmpty(messageV3.getThroughMessage())) {
            this.getPushHandler().onThroughMessage(this.getContext(), messageV3.getThroughMessage());
            // The event JSON maps task id to title, sequence id to content, push timestamp to
            // category and device id to extra.
            this.getPushHandler().onThroughMessageEvent(this.getContext(), messageV3.getThroughMessage(), EventParams.
                    newBuilder().
                    withTitle(messageV3.getTaskId()).
                    withContent(messageV3.getSeqId()).
                    withCategory(messageV3.getPushTimestamp()).
                    withExtra(messageV3.getDeviceId()).
                    build().
                    toJsonString());
        }
    }

    @Override
    protected void showNotification(Object object, NotificationCallback callback) {
        handleThroughMessage((MessageV3) object, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String packageName = getPackageFromIntent(intent);
        // A package failing status 1 is rejected before any action is examined.
        if (!checkStatus(1, packageName)) {
            return false;
        }

        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            // Accepted when the body equals the constant, or when the body is empty, the string
            // extra is non-empty and isOwnPackage rejects that extra.
            if (StringDecoder._se_v1("").intern().equals(getMessageBody(intent))) {
                return true;
            } else if (TextUtils.isEmpty(getMessageBody(intent)) &&
                    !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())) &&
                    !isOwnPackage(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
                return true;
            }
        }
        // This second action is accepted with no check on body or extras.
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onBeforeHandle(Object object) {
        // A null object, which parseThroughMessage returns for the raw-intent action, returns
        // early inside reportThroughMessage.
        reportThroughMessage((MessageV3) object);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseThroughMessage(intent);
    }

    protected void reportThroughMessage(MessageV3 messageV3) {
        if (messageV3 == null) {
            return;
        }
        // Reporting is skipped when device id or task id is empty; here these hold the target
        // package and the message id set in parseThroughMessage.
        if (TextUtils.isEmpty(messageV3.getDeviceId()) || TextUtils.isEmpty(messageV3.getTaskId())) {
            return;
        }
        // A non-empty payload value from getPayload replaces the upload package name as the
        // package argument sent to StatUtils.
        String point = getPayload(messageV3.getThroughMessage());
        if (!TextUtils.isEmpty(point)) {
            StatUtils.trackThroughMessage(this.getContext(), point, messageV3.getDeviceId(),
                    messageV3.getTaskId(), messageV3.getSeqId(),messageV3.getPushTimestamp());
        } else {
            StatUtils.trackThroughMessage(this.getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                    messageV3.getTaskId(), messageV3.getSeqId(),messageV3.getPushTimestamp());
        }
    }

    protected MessageV3 parseThroughMessage(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        // For this action the intent goes unchanged to onIntentReceived and no message is built;
        // getPushHandler() must be non-null here since it is not checked.
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            this.getPushHandler().onIntentReceived(getContext(), intent);
            return null;
        }
        messageV3.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        // The fields are mapped across names: the message id becomes task id, the target package
        // becomes device id, the task id becomes sequence id and the request id becomes push
        // timestamp.
        messageV3.setTaskId(getMessageId(intent));
        messageV3.setDeviceId(getTargetPackage(intent));
        messageV3.setSeqId(getTaskId(intent));
        messageV3.setPushTimestamp(getRequestId(intent));
        messageV3.setUploadDataPackageName(getPackageFromIntent(intent));
        return messageV3;
    }
}
