/*
 * Fills in BaseMessageHandler's hooks by passing each one to an abstract method for subclasses.
 * The before-handle hook calls reportObject, the after-handle hook calls reportShowObject, and
 * showing a notification calls dispatchMessage. The click callback it builds turns the clicked
 * MessageV3 into an MzPushMessage and hands it to the push handler's onMessageClicked.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/** A message handler that reports its message before dispatch and its showing after. */
public abstract class ReportableMessageHandler extends BaseMessageHandler {

    protected ReportableMessageHandler(Context context, MessageCallback callback) {
        super(context, callback);
    }

    @Override
    protected void onBeforeHandle(Object message) {
        reportObject(message);
    }

    @Override
    protected void onAfterHandle(Object message) {
        reportShowObject(message);
    }

    @Override
    protected void showNotification(Object message, NotificationCallback callback) {
        // The cast throws ClassCastException for any message that is not a MessageV3, so only
        // MessageV3 objects may reach this hook.
        dispatchMessage((MessageV3) message, callback);
    }

    /** The notification's click passes the message on to the app. */
    @Override
    protected NotificationCallback buildNotification(Object message) {
        return new NotificationCallback() {
            @Override
            public void onMessageClicked(MessageV3 m) {
                // Uses the message passed to the click, not the one the notification was built
                // from.
                getPushHandler().onMessageClicked(getContext(), MzPushMessage.fromMessageV3(m));
            }
        };
    }

    protected abstract void dispatchMessage(MessageV3 message, NotificationCallback callback);

    protected abstract void reportObject(Object message);

    protected abstract void reportShowObject(Object message);

    protected abstract void reportClick(MessageV3 message);

    protected abstract void reportShow(MessageV3 message);

    protected abstract MessageV3 parseMessage(Intent intent);
}
