/*
 * Turns push switch status intents into a PushSwitchStatus and passes it to the push handler.
 * canHandle requires both the intent action and the body from getMessageBody to equal
 * StringDecoder constants. parseStatus prefers a JSON extra parsed by StatusParser and falls back
 * to a serializable extra. When the status code matches a constant, it stores the
 * notification-message and through-message switches for the intent's package in AdRecorder.
 * showNotification then forwards the status to onPushStatus.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AdRecorder;

public class PushSwitchStatusHandler extends BaseMessageHandler {
    public PushSwitchStatusHandler(Context context, MessageCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 256;
    }

    protected void handleSwitchStatus(PushSwitchStatus status, NotificationCallback callback) {
        // Nothing is forwarded when no push handler is set or when parsing produced no status.
        if(this.getPushHandler() != null && status != null) {
            this.getPushHandler().onPushStatus(this.getContext(), status);
        }

    }

    @Override
    protected void showNotification(Object message, NotificationCallback callback) {
        this.handleSwitchStatus((PushSwitchStatus)message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String body = this.getMessageBody(intent);
            if(StringDecoder._se_v1("").intern().equals(body)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseStatus(intent);
    }

    protected PushSwitchStatus parseStatus(Intent intent) {
        String json = intent.getStringExtra(StringDecoder._se_v1("").intern());
        PushSwitchStatus status;
        // An empty or missing JSON extra means the status is read as a serialized object instead.
        if(!TextUtils.isEmpty(json)) {
            status = StatusParser.parsePushSwitchStatus(json);
        } else {
            status = (PushSwitchStatus)intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }

        // A null status gives a null code, which cannot equal the constant, so the switches below
        // are written only for a real status.
        String code = status != null ? status.getCode() : null;
        if(StringDecoder._se_v1("").intern().equals(code)) {
            String packageName = this.getPackageFromIntent(intent);
            String message = StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern() + status;
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            // Both switches are saved under the package taken from the intent, not under this
            // app's own package name.
            AdRecorder.setNotificationMessageSwitch(this.getContext(), packageName, status.isSwitchNotificationMessage());
            AdRecorder.setThroughMessageSwitch(this.getContext(), packageName, status.isSwitchThroughMessage());
        }

        // The status is returned even when the code did not match, so it can still be forwarded.
        return status;
    }
}
