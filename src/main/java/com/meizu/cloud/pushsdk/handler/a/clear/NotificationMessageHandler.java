/*
 * Handles push intents whose action and body match strings from StringDecoder, treating the
 * parcelled MessageV3 as an ordinary notification. The MessageV3 that parseIntent returns is the
 * object cast back in onBeforeHandle, which reports an upload event, and in showNotification,
 * which calls handleMessage. handleMessage gives every non-null message to the push handler if one
 * is set, then shows a status-bar notification and reports through the inherited advertisement
 * reporter.
 */
package com.meizu.cloud.pushsdk.handler.a.clear;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatUtils;

public class NotificationMessageHandler extends BaseMessageHandler {
    private Context context;

    public NotificationMessageHandler(Context context, MessageCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public int getType() {
        // 128 is 2^7, which differs from the type values of the other handlers here.
        return 128;
    }

    @Override
    protected void showNotification(Object object, NotificationCallback callback) {
        MessageV3 message = (MessageV3) object;
        handleMessage(message, callback);
    }

    protected void handleMessage(MessageV3 message, NotificationCallback callback){
        if(message == null)return;
        // Unlike the advertisement handler, this path has no title or content check before the
        // callback.
        if(getPushHandler() != null){
            getPushHandler().onMessageArrived(getContext(), MzPushMessage.fromMessageV3(message));
        }
        showStatusBarNotification(message);
        reportAdvertisement(context, message);
    }

    @Override
    public boolean canHandle(Intent intent){
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Calling equals on the constant makes a null action return false rather than throw.
        if(StringDecoder._se_v1("").intern().equals(action)){
            String body = getMessageBody(intent);
            if(StringDecoder._se_v1("").intern().equals(body)){
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onBeforeHandle(Object object) {
        reportUploadData((MessageV3) object);
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return getMessageExtra(intent);
    }

    protected MessageV3 getMessageExtra(Intent intent) {
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }

    protected void reportUploadData(MessageV3 message) {
        /*上报数据*/
        StatUtils.reportUpload(getContext(), message.getUploadDataPackageName(),message.getDeviceId(),
                message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }
}
