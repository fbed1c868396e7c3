/*
 * Handles an incoming notification command through a series of gates, each of which sends a status
 * message and stops on failure. It rejects the message when the app package check fails, then
 * acknowledges the message id. It then rejects the message when push is disabled in the client
 * config, or when signature verification is enabled and fails. A message that passes and carries
 * an item goes to NotificationShowRunnable on the notification executor, and one without an item
 * is reported as event 1027.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.message.MapMessage;
import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.message.RegIdMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.NotifyStatsUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLog;

import java.util.HashMap;

/**
 * 通知消息任务
 */
public final class NotificationTask extends BaseNotifyHandler {
    NotificationTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        String tag = StringDecoder._se_v1("").intern();
        // A null command is only logged, and no status message is sent.
        if (pushCommand == null) {
            PushLog.error(tag, "");
            return;
        }
        // This is read up front but checked only after the acknowledgement below, so a message
        // that arrives while push is disabled is still acknowledged.
        boolean enablePush = ClientConfigManagerImpl.getInstance(context).isEnablePush();
        NotificationItemMessage msg = (NotificationItemMessage) pushCommand;
        // Despite its name, this holds the package validity result, not the push switch. Failure
        // sends 2101 before any acknowledgement.
        boolean isEnablePush = PackageUtils.isPackageValid(context, context.getPackageName());
        String pkg = StringDecoder._se_v1("").intern();
        String param = StringDecoder._se_v1("").intern();
        if (!isEnablePush) {
            MapMessage mapMessage = new MapMessage(2101L);
            HashMap<String, String> map = new HashMap<>();
            map.put(param, String.valueOf(msg.getMessageId()));
            String packageName = ClientInfoUtils.getClientInfo(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(pkg, packageName);
            }
            mapMessage.setExtras(map);
            PushManager.getInstance().sendCommand(mapMessage);
            return;
        }
        // The acknowledgement goes out only after the package check passes, and before the push
        // switch and signature checks.
        RegIdMessage idMessage = new RegIdMessage(String.valueOf(msg.getMessageId()));
        PushManager.getInstance().sendCommand(idMessage);
        PushLog.warn(tag, StringDecoder._se_v1("").intern() + context.getPackageName() + StringDecoder._se_v1("").intern() + enablePush);
        // 检查推送权限开关状态
        if (!enablePush) {
            MapMessage mapMessage = new MapMessage(1020L);
            HashMap<String, String> map = new HashMap<>();
            map.put(param, String.valueOf(msg.getMessageId()));
            String packageName = ClientInfoUtils.getClientInfo(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(pkg, packageName);
            }
            mapMessage.setExtras(map);
            PushManager.getInstance().sendCommand(mapMessage);
            return;
        }
        // Verification runs only when the manager enables it. The key comes from the client info,
        // and the raw JSON and signature come from the message itself.
        if (PushManager.getInstance().isVerifyEnabled() && !verifySignature(ClientInfoUtils.getVerifyKey(context), msg.getJson(), msg.getSignature())) {
            MapMessage mapMessage = new MapMessage(1021L);
            HashMap<String, String> map = new HashMap<>();
            map.put(param, String.valueOf(msg.getMessageId()));
            String packageName = ClientInfoUtils.getClientInfo(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(pkg, packageName);
            }
            mapMessage.setExtras(map);
            PushManager.getInstance().sendCommand(mapMessage);
            return;
        }

        InsideNotificationItem item = msg.getItem();
        if (item != null) {
            int targetType = item.getTargetType();
            String targetContent = item.getTragetContent();
            PushLog.warn(tag, StringDecoder._se_v1("").intern() + targetType + StringDecoder._se_v1("").intern() + targetContent);
            // Display work leaves this thread here, so this method returns before the notification
            // is processed further.
            TaskExecutor.postNotification(new NotificationShowRunnable(this, item, msg));
            return;
        }
        PushLog.error(tag, StringDecoder._se_v1("").intern());
        PushLog.clientDebug(context, StringDecoder._se_v1("").intern() + msg.getMessageId());
        // Reached only when every gate passed but the message carried no item.
        NotifyStatsUtil.reportMessageEvent(context, msg.getMessageId(), 1027L);
    }

    /**
     * Implemented by ImageLoadCallback, which turns each outcome into a statistics event.
     */
    public interface NotificationCallback {
        void onSuccess();
        void onFailure();
    }
}
