/*
 * Handles push intents that carry a boolean result. canHandle decides whether an intent belongs
 * here, parseIntent turns it into a Boolean through parseBoolean, and showNotification casts that
 * value back and forwards it to the push handler's onBooleanMessage. getType reports 32 for this
 * handler.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AdRecorder;

public class BooleanMessageHandler extends BaseMessageHandler {

    public BooleanMessageHandler(Context context, MessageCallback messageCallback) {
        super(context, messageCallback);
    }

    @Override
    public int getType() {
        return 32;
    }

    /**
     * Does nothing when there is no push handler, so a missing handler drops the value silently.
     */
    protected void handleBoolean(Boolean msg, NotificationCallback callback) {
        if (this.getPushHandler() != null) {
            this.getPushHandler().onBooleanMessage(this.getContext(), msg);
        }
    }

    @Override
    protected void showNotification(Object object, NotificationCallback callback) {
        // The cast holds because parseIntent here only returns a Boolean; any other object would
        // throw ClassCastException.
        handleBoolean((Boolean) object,callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Accepts the intent when its action equals the first constant, or when it equals the
        // second constant and the string extra is null or empty; every other intent is rejected.
        if (!StringDecoder._se_v1("").intern().equals(intent.getAction()) &&
                (!StringDecoder._se_v1("").intern().equals(intent.getAction()) ||
                        !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseBoolean(intent);
    }

    protected Boolean parseBoolean(Intent intent) {
        // A missing boolean extra reads as false.
        boolean message = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String messageText = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String summary = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String response = StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern() + messageText + StringDecoder._se_v1("").intern() + summary;
        DebugLogger.i(StringDecoder._se_v1("").intern(), response);
        // Returns false only when the text is non-empty, the flag is false and the summary is
        // empty, for example flag false, text "x", summary null; every other combination falls
        // through and returns true.
        if (!TextUtils.isEmpty(messageText) && !message && TextUtils.isEmpty(summary)) {
            return false;
        }
        // An empty string is recorded under this app's package name before the true result is
        // returned.
        AdRecorder.saveString(getContext(), "", getContext().getPackageName());
        return true;
    }
}
