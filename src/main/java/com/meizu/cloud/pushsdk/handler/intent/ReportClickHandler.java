/*
 * Processes notification click intents. canHandle first checks status 0 for the sending package,
 * then matches the action and message body. parseMessage rebuilds a MessageV3 from the serialized
 * MPushMessage extra. dispatchMessage tells both the notification callback and the push handler
 * about the click, and reportClick and reportShow send the message's package, device, task,
 * sequence, timestamp and delay fields to StatUtils. getType reports 2 for this handler.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatUtils;

public class ReportClickHandler extends ReportableMessageHandler {
    public ReportClickHandler(Context context, MessageCallback messageCallback) {
        super(context, messageCallback);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected void dispatchMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // Both notifications happen only when a callback is given, and then getPushHandler() must
        // be non-null because its result is used without a check.
        if (notificationCallback != null) {
            notificationCallback.onMessageClicked(messageV3);
            getPushHandler().onNotificationClicked(getContext(),
                    MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String packageName = getPackageFromIntent(intent);
        // The status check comes before any action matching, so a failing package is rejected
        // whatever the intent contains.
        if (!checkStatus(0, packageName)) {
            return false;
        }
        // Only one action with one exact message body is accepted; a matching action with any
        // other body returns false.
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            if (StringDecoder._se_v1("").intern().equals(getMessageBody(intent))) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void reportObject(Object object) {
        // The object must be the MessageV3 produced by parseMessage for the cast to succeed.
        reportClick((MessageV3) object);

    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    protected void reportShowObject(Object object) {
        reportShow((MessageV3) object);
    }


    @Override
    protected void reportClick(MessageV3 message) {
        // trackShow below takes the same arguments in the same order; only the tracked event
        // differs.
        StatUtils.trackClick(getContext(),
                message.getUploadDataPackageName(), message.getDeviceId(),
                message.getTaskId(), message.getSeqId(),message.getPushTimestamp(),
                message.getDelayedReportMillis());
    }

    @Override
    protected void reportShow(MessageV3 message) {
        StatUtils.trackShow(getContext(),
                message.getUploadDataPackageName(), message.getDeviceId(),
                message.getTaskId(), message.getSeqId(),message.getPushTimestamp(),
                message.getDelayedReportMillis());
    }

    @Override
    protected MessageV3 parseMessage(Intent intent) {
        String messageKey = StringDecoder._se_v1("").intern();
        MPushMessage message;
        // On API 33 and later the typed overload is used, while older releases need the untyped
        // overload and an explicit cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            message = intent.getSerializableExtra(messageKey, MPushMessage.class);
        } else {
            message = (MPushMessage) intent.getSerializableExtra(messageKey);
        }
        // The serializable extra must be present, because a missing one leaves message null and
        // getTaskId throws NullPointerException.
        return MessageV3.parse(getPackageFromIntent(intent),
                getTargetPackage(intent), message.getTaskId(),message);
    }
}
