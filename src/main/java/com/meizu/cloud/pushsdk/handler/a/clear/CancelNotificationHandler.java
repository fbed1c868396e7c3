/*
 * Handles intents asking to remove a notification that is already shown. canHandle accepts an
 * intent only when its action matches a StringDecoder constant and the show count, read from the
 * control info of a JSON payload and turned to text, matches another. parseIntent builds a
 * TaskInfo from the intent's string extras and package. The onBeforeHandle hook reports that
 * TaskInfo through StatUtils. The showNotification hook cancels the notification whose id is the
 * task's type, in both the system NotificationManager and the SDK's NotificationController.
 */
package com.meizu.cloud.pushsdk.handler.a.clear;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.model.PushMessage;
import com.meizu.cloud.pushsdk.handler.message.model.TaskInfo;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatUtils;

public class CancelNotificationHandler extends BaseMessageHandler {
    public CancelNotificationHandler(Context context, MessageCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Type code returned by getType; it is a power of two distinct from the other handlers
        // shown here (256, 512, 16384).
        return 262144;
    }

    protected void showNotification(TaskInfo taskInfo) {
        // Sends the task key with the version, name, label and url from the task detail's extras
        // as one statistics event; getDetail() and getExtras() must be non-null or this throws.
        StatUtils.reportEvent(this.getContext(), taskInfo.getKey(), taskInfo.getDetail().getExtras().getVersion(), taskInfo.getDetail().getExtras().getName(), taskInfo.getDetail().getExtras().getLabel(), taskInfo.getDetail().getExtras().getUrl());
    }

    protected void cancelNotification(TaskInfo taskInfo, NotificationCallback callback) {
        // If the service lookup returns null, nothing is cancelled, not even in the SDK
        // controller.
        NotificationManager manager = (NotificationManager)this.getContext().getSystemService(StringDecoder._se_v1("").intern());
        if(manager != null) {
            String message = StringDecoder._se_v1("").intern() + taskInfo.getType();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            // The task's type serves as the notification id, so the same int goes to the system
            // cancel and to the controller.
            manager.cancel(taskInfo.getType());
            // The controller may be null, in which case only the system notification is removed.
            NotificationController controller = PushCore.getInstance(this.getContext()).getNotificationController();
            if(controller != null) {
                controller.cancelNotification(taskInfo.getType());
            }
        }

    }

    @Override
    protected void showNotification(Object message, NotificationCallback callback) {
        // Cancelling runs in the showNotification hook, with the message cast to the TaskInfo that
        // parseIntent built; a message of another type would throw ClassCastException.
        this.cancelNotification((TaskInfo)message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String payload = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // Stays 0 when the payload is empty or has no control info, so such intents are compared
        // as the text "0".
        int controlType = 0;
        if(!TextUtils.isEmpty(payload)) {
            PushMessage pushMessage;
            // The control info of the parsed message is the only source of the show count checked
            // below.
            if((pushMessage = PushMessage.fromJson(payload)).getControlInfo() != null) {
                controlType = pushMessage.getControlInfo().getShowCount();
            }
        }

        String action = intent.getAction();
        // Both tests must pass; the show count is turned to text first, so a count of 2 is
        // compared as "2".
        if(StringDecoder._se_v1("").intern().equals(action) && StringDecoder._se_v1("").intern().equals(String.valueOf(controlType))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onBeforeHandle(Object message) {
        // The onBeforeHandle hook only reports the statistics event; it cancels nothing.
        this.showNotification((TaskInfo)message);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseMessage(intent);
    }

    protected TaskInfo parseMessage(Intent intent) {
        String firstExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String secondExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String thirdExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String fourthExtra = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String packageName = this.getPackageFromIntent(intent);
        // The constructor order differs from the read order: the fourth extra goes first, then the
        // package, then the first, third and second extras.
        return new TaskInfo(fourthExtra, packageName, firstExtra, thirdExtra, secondExtra);
    }
}
