/*
 * Recognises an intent that carries a tag subscription result and hands the parsed SubTagsStatus
 * to the MessageCallback. canHandle checks the action and then the message body. parseIntent
 * prefers a string extra parsed by StatusParser and falls back to a serializable extra. Unlike the
 * alias handler, it stores nothing.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsStatusHandler extends BaseMessageHandler {

    public SubTagsStatusHandler(Context context, MessageCallback pushHandler) {
        super(context, pushHandler);
    }

    @Override
    public int getType() {
        // Type code for this handler; the alias handler uses 4096 and the unregister handler 1024.
        return 2048;
    }

    protected void notifyStatus(SubTagsStatus event, NotificationCallback notificationCallback) {
        // A missing callback or a null parsed status skips delivery without an error.
        if (getPushHandler() != null && event != null) {
            getPushHandler().onSubTagsStatus(getContext(), event);
        }
    }

    @Override
    protected void showNotification(Object event, NotificationCallback notificationCallback) {
        notifyStatus((SubTagsStatus) event, notificationCallback);
    }


    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the body from getMessageBody must equal their fixed values, or the
        // intent is left to other handlers.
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
        return parseSubTagsStatus(intent);
    }

    protected SubTagsStatus parseSubTagsStatus(Intent intent) {
        String content = intent.getStringExtra(StringDecoder._se_v1("").intern());
        SubTagsStatus subTagsStatus;
        // Empty or null text falls through to the serializable extra, which may itself be null;
        // the result is returned unchecked.
        if (!TextUtils.isEmpty(content)) {
            subTagsStatus = StatusParser.parseSubTagsStatus(content);
        } else {
            subTagsStatus = (SubTagsStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        return subTagsStatus;
    }
}
