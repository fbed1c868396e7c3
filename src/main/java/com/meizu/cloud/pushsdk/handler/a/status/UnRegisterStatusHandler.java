/*
 * Recognises an intent that carries an unregister result, parses it into an UnRegisterStatus and
 * reports it to the MessageCallback. canHandle filters the intent by action and message body.
 * parseIntent reads the status from a string extra or, failing that, from a serializable extra.
 * After a successful unregister, it resets the stored push id for this package through AdRecorder.
 */
package com.meizu.cloud.pushsdk.handler.a.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.AdRecorder;

public class UnRegisterStatusHandler extends BaseMessageHandler {

    public UnRegisterStatusHandler(Context context, MessageCallback pushHandler) {
        super(context, pushHandler);
    }

    @Override
    public int getType() {
        // Type code for this handler; the tag handler uses 2048 and the alias handler 4096.
        return 1024;
    }

    protected void notifyStatus(UnRegisterStatus event, NotificationCallback notificationCallback) {
        // Nothing is reported when the status failed to parse or no callback is set.
        if (getPushHandler() != null && event != null) {
            getPushHandler().onUnRegisterStatus(getContext(), event);
        }
    }

    @Override
    protected void showNotification(Object event, NotificationCallback notificationCallback) {
        notifyStatus((UnRegisterStatus) event, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // The action is compared first; the message body is read only when the action matches.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String what = getMessageBody(intent);
            if (StringDecoder._se_v1("").intern().equals(what)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseUnRegisterStatus(intent);
    }

    protected UnRegisterStatus parseUnRegisterStatus(Intent intent) {
        String content = intent.getStringExtra(StringDecoder._se_v1("").intern());
        UnRegisterStatus unRegisterStatus;
        // The serialized form is used only when the string extra is null or empty.
        if (!TextUtils.isEmpty(content)) {
            unRegisterStatus = StatusParser.parseUnRegisterStatus(content);
        } else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        // Only a parsed, successful unregister overwrites the stored push id with a fixed value; a
        // failed or missing result leaves the stored id untouched.
        if (unRegisterStatus != null && unRegisterStatus.isUnRegisterSuccess()) {
            AdRecorder.setPushId(getContext(), StringDecoder._se_v1("").intern(), getContext().getPackageName());
        }
        return unRegisterStatus;
    }
}
