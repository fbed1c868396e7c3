/*
 * Recognises an intent that carries an alias subscription result, turns it into a SubAliasStatus
 * and passes it to the MessageCallback. canHandle accepts the intent only when both its action and
 * its message body match fixed values. parseIntent reads the status from a string extra through
 * StatusParser, or from a serializable extra when that string is empty. When the status code
 * equals a fixed value, the alias is stored through AdRecorder under this app's package name.
 * showNotification then forwards the parsed object to the callback.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AdRecorder;

public class SubAliasStatusHandler extends BaseMessageHandler {

    public SubAliasStatusHandler(Context context, MessageCallback pushHandler) {
        super(context, pushHandler);
    }

    @Override
    public int getType() {
        // Type code for this handler; the tag and unregister handlers return 2048 and 1024.
        return 4096;
    }

    protected void notifyStatus(SubAliasStatus event, NotificationCallback notificationCallback) {
        // Parsing can yield null, and the callback may be absent; either case makes this a silent
        // no-op.
        if (getPushHandler() != null && event != null) {
            getPushHandler().onSubAliasStatus(getContext(), event);
        }
    }

    @Override
    protected void showNotification(Object event, NotificationCallback notificationCallback) {
        // The cast expects the object built by parseIntent; any other type throws
        // ClassCastException.
        notifyStatus((SubAliasStatus) event, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // A null action fails equals, so canHandle returns false without reading the body.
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
        return parseSubAliasStatus(intent);
    }

    protected SubAliasStatus parseSubAliasStatus(Intent intent) {
        String content = intent.getStringExtra(StringDecoder._se_v1("").intern());
        SubAliasStatus subAliasStatus;
        // The string extra wins; the serializable extra is read only when the string is null or
        // empty.
        if (!TextUtils.isEmpty(content)) {
            subAliasStatus = StatusParser.parseSubAliasStatus(content);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        // A null status gives a null code, which never matches, so no alias is saved.
        String code = subAliasStatus != null ? subAliasStatus.getCode() : null;
        if(StringDecoder._se_v1("").intern().equals(code)){
            persistAlias(subAliasStatus.getAlias());
        }
        return subAliasStatus;
    }

    private void persistAlias(String alias) {
        AdRecorder.saveAlias(getContext(), getContext().getPackageName(), alias);
    }
}
