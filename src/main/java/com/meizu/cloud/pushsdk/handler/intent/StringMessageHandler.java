/*
 * Handles push intents that carry a plain string. canHandle accepts the intent, parseString reads
 * the string extra and records it, and showNotification forwards that string to the push handler's
 * onStringMessage. getType reports 16 for this handler.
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

public class StringMessageHandler extends BaseMessageHandler {

    public StringMessageHandler(Context context, MessageCallback messageCallback) {
        super(context, messageCallback);
    }

    @Override
    public int getType() {
        return 16;
    }

    @Override
    protected void showNotification(Object object,NotificationCallback callback) {
        // The cast holds because parseIntent here returns the String from parseString, which may
        // be null.
        handleString((String) object,callback);
    }

    protected void handleString(String msg, NotificationCallback callback) {
        // A null push handler makes this a no-op.
        if (this.getPushHandler() != null) {
            this.getPushHandler().onStringMessage(this.getContext(), msg);
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Accepts when the action equals the first constant, or when it equals the second constant
        // and the string extra is non-empty, which is the reverse of the empty-extra rule in the
        // boolean handler.
        if (!StringDecoder._se_v1("").intern().equals(intent.getAction()) &&
                (!StringDecoder._se_v1("").intern().equals(intent.getAction()) ||
                TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return parseString(intent);
    }

    protected String parseString(Intent intent) {
        String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The message, possibly null when the extra is missing, and the value 0 are saved under
        // this app's package name before the raw string is returned.
        AdRecorder.saveString(getContext(), message, getContext().getPackageName());
        AdRecorder.saveInt(getContext(), 0, getContext().getPackageName());
        return message;
    }
}
