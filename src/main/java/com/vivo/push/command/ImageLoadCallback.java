/*
 * Reports the outcome of loading a notification's images as statistics events. It reaches the
 * message id and context through the NotificationShowRunnable that created it. On success it sends
 * event 6 only when the push service version is at least 1400 or exactly 1340, and otherwise just
 * logs the version. On failure it sends event 2122 with no condition. Both paths attach the
 * message id and, when non-empty, the client info looked up for the app's own package.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.NotifyStatsUtil;
import com.vivo.push.util.PushLog;

import java.util.HashMap;

/**
 * One instance is created for each run of NotificationShowRunnable that reaches image loading, and
 * is handed to the ImageLoaderTask built there.
 */
final class ImageLoadCallback implements NotificationTask.NotificationCallback {
    final NotificationShowRunnable showTask;

    ImageLoadCallback(NotificationShowRunnable notificationShowRunnable) {
        showTask = notificationShowRunnable;
    }

    @Override
    public final void onSuccess() {
        long serviceVersion = PushManager.getInstance().getServiceVersion();
        // Example of the version gate: 1399 or 1341 falls through to the log line, while 1340 and
        // 1400 both send the report.
        if (serviceVersion >= 1400 || serviceVersion == 1340) {
            HashMap<String, String> map = new HashMap<>();
            String busiType = StringDecoder._se_v1("").intern();
            String bigPicStats = StringDecoder._se_v1("").intern();
            // The same decoded value is stored under this key and under two more keys below.
            map.put(busiType, bigPicStats);
            String messageId = String.valueOf(showTask.command.getMessageId());
            map.put(StringDecoder._se_v1("").intern(), messageId);
            String packageName = ClientInfoUtils.getClientInfo(showTask.notificationTask.context, showTask.notificationTask.context.getPackageName());
            // The client info entry is left out when the lookup returns null or empty, so the
            // report may carry only the message id.
            if (!TextUtils.isEmpty(packageName)) {
                map.put(StringDecoder._se_v1("").intern(), packageName);
            }
            map.put(StringDecoder._se_v1("").intern(), bigPicStats);
            map.put(StringDecoder._se_v1("").intern(), bigPicStats);
            NotifyStatsUtil.reportEvent(6L, map);
            return;
        }
        // Reached only for versions the gate rejects, and no event is reported in that case.
        String log = StringDecoder._se_v1("").intern().concat(String.valueOf(serviceVersion));
        PushLog.info(StringDecoder._se_v1("").intern(), log);
    }

    @Override
    public final void onFailure() {
        HashMap<String, String> map = new HashMap<>();
        String messageId = String.valueOf(showTask.command.getMessageId());
        map.put(StringDecoder._se_v1("").intern(), messageId);
        String packageName = ClientInfoUtils.getClientInfo(showTask.notificationTask.context, showTask.notificationTask.context.getPackageName());
        if (!TextUtils.isEmpty(packageName)) {
            map.put(StringDecoder._se_v1("").intern(), packageName);
        }
        NotifyStatsUtil.reportEvent(2122L, map);
    }
}
