/*
 * Handles a pass-through command by acknowledging the message id first. It then stops with a
 * status message if push is disabled in the client config (1020), or if signature verification is
 * enabled and fails (1021). Otherwise the contained message is posted to the general executor as a
 * PassThroughRunnable, and a missing message is only logged.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.message.MapMessage;
import com.vivo.push.message.PassThroughMessage;
import com.vivo.push.message.RegIdMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.PushLog;

import java.util.HashMap;

/**
 * 透传任务
 */
final class PassThroughTask extends BaseNotifyHandler {
    PassThroughTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        // 透传消息
        PassThroughMessage message = (PassThroughMessage) pushCommand;
        // Unlike NotificationTask, this sends the acknowledgement before any check, so rejected
        // messages are acknowledged too.
        RegIdMessage idMessage = new RegIdMessage(String.valueOf(message.getMessageId()));
        PushManager.getInstance().sendCommand(idMessage);
        // 检查推送权限开关
        boolean enablePush = ClientConfigManagerImpl.getInstance(context).isEnablePush();
        String packageKey = StringDecoder._se_v1("").intern();
        String messageIdKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Each rejection builds extras holding the message id and, when non-empty, the client info
        // for the app's own package, in the same way as NotificationTask.
        if (!enablePush) {
            PushLog.warn(tag, StringDecoder._se_v1("").intern() + pushCommand + StringDecoder._se_v1("").intern());
            MapMessage mapMessage = new MapMessage(1020L);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(messageIdKey, String.valueOf(message.getMessageId()));
            String packageName = ClientInfoUtils.getClientInfo(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(packageKey, packageName);
            }
            mapMessage.setExtras(map);
            PushManager.getInstance().sendCommand(mapMessage);
            return;
        }
        // Verification is skipped entirely when the manager does not enable it.
        if (PushManager.getInstance().isVerifyEnabled() && !verifySignature(ClientInfoUtils.getVerifyKey(context), message.getJson(), message.getSignature())) {
            MapMessage mapMessage = new MapMessage(1021L);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(messageIdKey, String.valueOf(message.getMessageId()));
            String packageName = ClientInfoUtils.getClientInfo(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(packageKey, packageName);
            }
            mapMessage.setExtras(map);
            PushManager.getInstance().sendCommand(mapMessage);
            return;
        }
        UnvarnishedMessage unvarnishedMessage = message.getMessage();
        if (unvarnishedMessage != null) {
            int targetType = unvarnishedMessage.getTargetType();
            String targetContent = unvarnishedMessage.getTragetContent();
            PushLog.warn(tag, StringDecoder._se_v1("").intern() + targetType + StringDecoder._se_v1("").intern() + targetContent);
            // This goes through TaskExecutor.post rather than the postNotification used for
            // notification items.
            TaskExecutor.post(new PassThroughRunnable(this, unvarnishedMessage));
            return;
        }
        // A null message is only logged, and neither a status message nor a statistics event is
        // sent.
        PushLog.error(tag, "");
    }
}
