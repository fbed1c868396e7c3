/*
 * Delivers a plain string message from an intent to the push handler's onMessageReceived.
 * canHandle requires both the action and the body from getMessageBody to equal StringDecoder
 * constants. parseString reads one string extra, and showNotification passes that string on.
 */
package com.meizu.cloud.pushsdk.handler.a.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class StringMessageHandler extends BaseMessageHandler {
    public StringMessageHandler(Context context, MessageCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 16384;
    }

    @Override
    protected void showNotification(Object message, NotificationCallback callback) {
        this.handleString((String)message, callback);
    }

    protected void handleString(String message, NotificationCallback callback) {
        // A missing extra gives a null string, which is dropped; any message is also dropped when
        // no push handler is set.
        if(this.getPushHandler() != null && message != null) {
            this.getPushHandler().onMessageReceived(this.getContext(), message);
        }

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
        return this.parseString(intent);
    }

    protected String parseString(Intent intent) {
        // Returns null when the extra is absent, which handleString then ignores.
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }
}
