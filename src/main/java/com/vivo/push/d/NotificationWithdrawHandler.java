/*
 * Withdraws a shown notification at the push service's request. The signature over the
 * notification id text is checked against this app's verify key only when PushManager has
 * verification on. If that check fails, nothing is withdrawn and MapMessage 1021 is sent back,
 * carrying the message id and, if present, client info. Otherwise the notification with the given
 * id is repealed: success is written to the client log and reported as event 1031, while failure
 * is only logged.
 */
package com.vivo.push.d;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.command.BaseNotifyHandler;
import com.vivo.push.message.MapMessage;
import com.vivo.push.message.TimestampMessage;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.NotifyStatsUtil;
import com.vivo.push.util.PushLog;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;

final class NotificationWithdrawHandler extends BaseNotifyHandler {
    NotificationWithdrawHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        TimestampMessage message = (TimestampMessage) pushCommand;
        boolean verifyEnabled = PushManager.getInstance().isVerifyEnabled();
        String tag = StringDecoder._se_v1("").intern();
        // With verification off the signature is never checked; verifySignature comes from
        // BaseNotifyHandler.
        if (verifyEnabled && !verifySignature(ClientInfoUtils.getVerifyKey(context), message.getNotificationIdText(), message.getSignature())) {
            PushLog.d(tag, StringDecoder._se_v1("").intern());
            MapMessage report = new MapMessage(1021L);
            HashMap<String, String> params = new HashMap<>();
            String messageId = String.valueOf(message.getMessageId());
            params.put(StringDecoder._se_v1("").intern(), messageId);
            String packageInfo = ClientInfoUtils.getClientInfo(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageInfo)) {
                params.put(StringDecoder._se_v1("").intern(), packageInfo);
            }
            report.setExtras(params);
            PushManager.getInstance().sendCommand(report);
        } else {
            // The returned flag chooses between the success report and the failure log below; a
            // false result sends nothing to the service.
            boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(context, message.getNotificationId());
            PushLog.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getNotificationId()).append(StringDecoder._se_v1("").intern()).append(repealNotifyById).toString());
            if (repealNotifyById) {
                PushLog.clientInfo(context, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getNotificationId()).toString());
                NotifyStatsUtil.reportMessageEvent(context, message.getNotificationId(), 1031L);
                return;
            }
            PushLog.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getNotificationId()).toString());
            PushLog.clientError(context, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getNotificationId()).toString());
        }
    }
}
