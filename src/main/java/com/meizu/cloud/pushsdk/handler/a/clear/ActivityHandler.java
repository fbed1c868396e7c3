/*
 * Turns an incoming intent into a MessageV3 and reports it to the registered push callback as a
 * clicked message. canHandle accepts only intents whose action and message body both equal fixed
 * decoded strings. parseIntent builds the message, and showNotification passes it on to
 * handleMessage.
 */
package com.meizu.cloud.pushsdk.handler.a.clear;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class ActivityHandler extends BaseMessageHandler {

    public ActivityHandler(Context context, MessageCallback handler) {
        super(context, handler);
    }

    @Override
    public int getType() {
        // The type code works out to 128 * 1024 = 131072, which differs from the 64 that
        // ClickHandler returns.
        return 128 * 1024;
    }

    protected void handleMessage(MessageV3 object, NotificationCallback callback) {
        // The callback runs only when a push handler is registered and the message is non-null;
        // otherwise the call does nothing.
        if(getPushHandler() != null && object != null) {
            getPushHandler().onMessageClicked(getContext(), MzPushMessage.fromMessageV3(object));
        }
    }

    @Override
    protected void showNotification(Object object, NotificationCallback callback) {
        // The cast expects what parseIntent produced, either a MessageV3 or null; an object of any
        // other type throws ClassCastException here.
        handleMessage((MessageV3) object, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Calling equals on the constant means a null action simply fails the test instead of
        // throwing.
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String type = getMessageBody(intent);
            if(StringDecoder._se_v1("").intern().equals(type))
                return true;
        }
        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }

    protected MessageV3 getMessageFromIntent(Intent intent) {
        // A non-empty string extra is parsed first; otherwise the Parcelable extra is returned,
        // which can be null when it is absent.
        String messageV3 = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if(!TextUtils.isEmpty(messageV3))
            return MessageParser.parse(messageV3);
        else
            return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
