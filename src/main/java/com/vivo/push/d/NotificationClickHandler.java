/*
 * Handles a click on a pushed notification. It turns the command's item into the app-facing
 * message. Only when the command names this package does it cancel this app's notifications,
 * report the click to the service as MapMessage 1030, and act on the skip type: launch the app,
 * open a URI, nothing, or start an intent parsed from the skip content. The app callback is posted
 * through ClickCallbackTask on the paths noted below; a click for another package is only logged.
 */
package com.vivo.push.d;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.BaseNotifyHandler;
import com.vivo.push.message.MapMessage;
import com.vivo.push.message.NotificationDataMessage;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.NotificationCodec;
import com.vivo.push.util.PushLog;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class NotificationClickHandler extends BaseNotifyHandler {
    NotificationClickHandler(PushCommand command) {
        super(command);
    }

    private void notifyClicked(UPSNotificationMessage message) {
        TaskExecutor.post(new ClickCallbackTask(this, message));
    }

    /**
     * Puts each map entry into the intent as a string extra, skipping null entries and null keys,
     * while null values still go in. A null map leaves the intent as it is, and the same intent is
     * returned.
     */
    static Intent addParams(Intent intent, Map<String, String> map) {
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    @Override
    protected final void execute(PushCommand command) {
        // The command must be a NotificationDataMessage or the cast throws; a missing item ends
        // handling after a log line, with no report or callback.
        NotificationDataMessage notification = (NotificationDataMessage) command;
        InsideNotificationItem item = notification.getItem();
        String tag = StringDecoder._se_v1("").intern();
        if (item == null) {
            PushLog.d(tag, StringDecoder._se_v1("").intern());
            return;
        }
        UPSNotificationMessage message = NotificationCodec.toMessage(item);
        String targetPackage = notification.getContent();
        // The command's content names the package the click is for; all the work below except the
        // final log needs it to equal this package.
        boolean isOwnPackage = this.context.getPackageName().equals(targetPackage);
        if (isOwnPackage) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (isOwnPackage) {
            // Click report: a constant entry, the message id and this package name, plus client
            // info only when ClientInfoUtils gives a non-empty value.
            MapMessage reportCommand = new MapMessage(1030L);
            HashMap<String, String> reportParams = new HashMap<>();
            reportParams.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String key = StringDecoder._se_v1("").intern();
            String value = String.valueOf(notification.getMsgId());
            reportParams.put(key, value);
            key = StringDecoder._se_v1("").intern();
            value = this.context.getPackageName();
            reportParams.put(key, value);
            key = StringDecoder._se_v1("").intern();
            value = ClientInfoUtils.getClientInfo(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(value)) {
                reportParams.put(key, value);
            }
            reportCommand.setExtras(reportParams);
            PushManager.getInstance().sendCommand(reportCommand);
            PushLog.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getSkipType()).append(StringDecoder._se_v1("").intern()).toString());
            Runnable launchTask;
            switch (message.getSkipType()) {
                case 1:
                    // Skip type 1: AppLaunchTask runs on a new thread, so the callback is posted
                    // without waiting for the launch.
                    launchTask = new AppLaunchTask(this, this.context, message.getParams());
                    new Thread(launchTask).start();
                    notifyClicked(message);
                    return;
                case 2:
                    String skipContent = message.getSkipContent();
                    // Skip type 2: only content starting with one of two accepted prefixes is
                    // parsed as a URI and started with the click's extras. A failed start or a
                    // rejected prefix is only logged, and the callback runs either way.
                    if (skipContent.startsWith(StringDecoder._se_v1("").intern()) || skipContent.startsWith(StringDecoder._se_v1("").intern())) {
                        Uri uri = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecoder._se_v1("").intern(), uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        addParams(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            value = String.valueOf(uri);
                            PushLog.error(tag, StringDecoder._se_v1("").intern().concat(value));
                        }
                    } else {
                        PushLog.error(tag, StringDecoder._se_v1("").intern());
                    }
                    notifyClicked(message);
                    return;
                case 3:
                    notifyClicked(message);
                    return;
                case 4:
                    String uriContent = message.getSkipContent();
                    try {
                        // Skip type 4: the content is an intent URI; any exception from parsing
                        // through startActivity is logged and still leads to the callback.
                        Intent parsedIntent = Intent.parseUri(uriContent, Intent.URI_INTENT_SCHEME);
                        String intentPackage = parsedIntent.getPackage();
                        String separator = StringDecoder._se_v1("").intern();
                        // Only intents aimed at this app are started
                        if (TextUtils.isEmpty(intentPackage) || this.context.getPackageName().equals(intentPackage)) {
                            String packageName;
                            if (parsedIntent.getComponent() == null) {
                                packageName = null;
                            } else {
                                packageName = parsedIntent.getComponent().getPackageName();
                            }
                            // Both the intent's package and its component's package must be empty
                            // or this package; for example, a component in another package is
                            // refused here, logged, and gets no callback.
                            if (TextUtils.isEmpty(packageName) || this.context.getPackageName().equals(packageName)) {
                                // Clearing the selector matters because Android resolves an intent
                                // through its selector when one is set; pinning the package then
                                // keeps the launch inside this app.
                                parsedIntent.setSelector(null);
                                parsedIntent.setPackage(this.context.getPackageName());
                                parsedIntent.addFlags(335544320);
                                addParams(parsedIntent, message.getParams());
                                ActivityInfo resolveActivityInfo = parsedIntent.resolveActivityInfo(this.context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                                // A resolved but unexported activity is refused and logged with no
                                // callback; if nothing resolves, startActivity is still tried and
                                // its exception goes to the catch.
                                if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                                    PushLog.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(resolveActivityInfo.toString()).toString());
                                    return;
                                }
                                this.context.startActivity(parsedIntent);
                                notifyClicked(message);
                                return;
                            }
                            PushLog.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(separator).append(parsedIntent.getPackage()).toString());
                            return;
                        }
                        PushLog.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(separator).append(parsedIntent.getPackage()).toString());
                        return;
                    } catch (Exception e) {
                        value = String.valueOf(uriContent);
                        PushLog.logException(tag, StringDecoder._se_v1("").intern().concat(value), e);
                        notifyClicked(message);
                        return;
                    }
                default:
                    // Any other skip type is only logged: no launch and no callback.
                    StringBuilder skipTypeMessage = new StringBuilder(StringDecoder._se_v1("").intern());
                    skipTypeMessage.append(message.getSkipType());
                    PushLog.error(tag, skipTypeMessage.toString());
                    return;
            }
        }
        // Reached only for a click naming another package; no report, launch or callback happens.
        StringBuilder mismatchMessage = new StringBuilder(StringDecoder._se_v1("").intern());
        mismatchMessage.append(message);
        mismatchMessage.append(StringDecoder._se_v1("").intern());
        mismatchMessage.append(isOwnPackage);
        PushLog.error(tag, mismatchMessage.toString());
    }
}
