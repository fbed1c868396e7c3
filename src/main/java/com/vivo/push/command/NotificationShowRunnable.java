/*
 * Delivers one notification message on the notification executor. It first offers the decoded
 * message to the app's callback. Depending on that answer and on
 * NotificationTask.checkNotificationStatus, it either reports a statistics event or starts image
 * loading for display. The owning NotificationTask supplies the context and callback, while the
 * item and command carry the content and message id. When images are loaded, an ImageLoadCallback
 * wrapping this runnable receives the outcome and reads these same fields.
 */
package com.vivo.push.command;

import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.ImageLoaderTask;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.NotificationCodec;
import com.vivo.push.util.NotifyStatsUtil;
import com.vivo.push.util.PushLog;

import java.util.HashMap;

final class NotificationShowRunnable implements Runnable {
    /**
     * Kept package-visible so ImageLoadCallback can reach the context and the stored command
     * through this runnable.
     */
    final NotificationTask notificationTask;
    final InsideNotificationItem item;
    final NotificationItemMessage command;

    NotificationShowRunnable(NotificationTask notificationTask, InsideNotificationItem insideNotificationItem, NotificationItemMessage notificationItemMessage) {
        this.notificationTask = notificationTask;
        item = insideNotificationItem;
        command = notificationItemMessage;
    }

    @Override
    public final void run() {
        // A true result means the app has handled the message itself. The branch below then only
        // reports event 2120, and no image load is started from here.
        boolean isHandled = notificationTask.callback.onNotificationMessageArrived(notificationTask.context, NotificationCodec.toMessage(item));
        String pkg = StringDecoder._se_v1("").intern();
        String param = StringDecoder._se_v1("").intern();
        String messageId = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (isHandled) {
            PushLog.info(tag, messageId + notificationTask.context.getPackageName() + StringDecoder._se_v1("").intern());
            PushLog.clientInfo(notificationTask.context, StringDecoder._se_v1("").intern());
            HashMap<String, String> map = new HashMap<>();
            map.put(param, String.valueOf(command.getMessageId()));
            String packageName = ClientInfoUtils.getClientInfo(notificationTask.context, notificationTask.context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(pkg, packageName);
            }
            NotifyStatsUtil.reportEvent(2120L, map);
        } else {
            // A positive status is used directly as the event code for the report. Zero or a
            // negative value lets display proceed.
            int channelStatus = notificationTask.checkNotificationStatus();
            if (channelStatus > 0) {
                PushLog.info(tag, messageId + notificationTask.context.getPackageName() + StringDecoder._se_v1("").intern() + channelStatus);
                PushLog.clientInfo(notificationTask.context, StringDecoder._se_v1("").intern().concat(String.valueOf(channelStatus)));
                HashMap<String, String> map = new HashMap<>();
                map.put(param, String.valueOf(command.getMessageId()));
                String packageName = ClientInfoUtils.getClientInfo(notificationTask.context, notificationTask.context.getPackageName());
                if (!TextUtils.isEmpty(packageName)) {
                    map.put(pkg, packageName);
                }
                NotifyStatsUtil.reportEvent(channelStatus, map);
            } else {
                // The task already holds the item and the net permission from the callback. The
                // picture URL chosen below is passed only later, in execute.
                ImageLoaderTask imageLoaderTask = new ImageLoaderTask(notificationTask.context, item, command.getMessageId(), notificationTask.callback.isAllowNet(notificationTask.context), new ImageLoadCallback(this));
                boolean isPic = item.isShowBigPicOnMobileNet();
                // The pure picture URL takes precedence, and the cover URL is used only when it is
                // null or empty.
                String url = item.getPurePicUrl();
                if (TextUtils.isEmpty(url)) {
                    url = item.getCoverUrl();
                }
                if (!TextUtils.isEmpty(url)) {
                    PushLog.debug(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(isPic)));
                    // When big pictures may not be shown on mobile data, the current active
                    // network decides whether the picture is dropped.
                    if (!isPic) {
                        PushLog.clientError(notificationTask.context, StringDecoder._se_v1("").intern());
                        // 判断当前可用网络
                        NetworkInfo activeNetInfo = NetworkUtils.getActiveNetworkInfo(notificationTask.context);
                        int networkState = 0;
                        if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                            int type = activeNetInfo.getType();
                            // Uses the ConnectivityManager type values: type 1 (Wi-Fi) maps to 2,
                            // type 0 (mobile) maps to 1, and any other type maps to 3. A missing
                            // or unconnected network leaves the value at 0.
                            networkState = type == 1 ? 2 : type == 0 ? 1 : 3;
                        }
                        // 1表示移动网络
                        if (networkState == 1) {
                            // Both URLs are cleared on the item itself, not just locally, and url
                            // is set to null so execute receives no picture URL.
                            item.clearCoverUrl();
                            item.clearPurePicUrl();
                            url = null;
                        }
                    } else {
                        PushLog.clientError(notificationTask.context, StringDecoder._se_v1("").intern());
                    }
                }
                // The icon URL and the chosen picture URL are passed in that order, and the
                // picture argument may be null or empty.
                imageLoaderTask.execute(item.getIconUrl(), url);
            }
        }
    }
}
