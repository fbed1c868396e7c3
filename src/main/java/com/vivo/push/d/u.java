package com.vivo.push.d;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.e_2;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class u extends z {
    u(com.vivo.push.o command) {
        super(command);
    }

    private void a(UPSNotificationMessage message) {
        com.vivo.push.m.c(new w(this, message));
    }

    static Intent b(Intent intent, Map<String, String> map) {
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
    protected final void a(com.vivo.push.o command) {
        com.vivo.push.b.p notification = (com.vivo.push.b.p) command;
        InsideNotificationItem item = notification.f();
        String tag = StringDecoder._se_v1("").intern();
        if (item == null) {
            com.vivo.push.util.p.d(tag, StringDecoder._se_v1("").intern());
            return;
        }
        UPSNotificationMessage message = com.vivo.push.util.q.a(item);
        String targetPackage = notification.d();
        boolean equals = this.a_3.getPackageName().equals(targetPackage);
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.a_3);
        }
        if (equals) {
            com.vivo.push.b.x reportCommand = new com.vivo.push.b.x(1030L);
            HashMap<String, String> reportParams = new HashMap<>();
            reportParams.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            String key = StringDecoder._se_v1("").intern();
            String value = String.valueOf(notification.e());
            reportParams.put(key, value);
            key = StringDecoder._se_v1("").intern();
            value = this.a_3.getPackageName();
            reportParams.put(key, value);
            key = StringDecoder._se_v1("").intern();
            value = com.vivo.push.util.z.b(this.a_3, this.a_3.getPackageName());
            if (!TextUtils.isEmpty(value)) {
                reportParams.put(key, value);
            }
            reportCommand.a(reportParams);
            e_2.a().a(reportCommand);
            com.vivo.push.util.p.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(message.getSkipType()).append(StringDecoder._se_v1("").intern()).toString());
            Runnable launchTask;
            switch (message.getSkipType()) {
                case 1:
                    launchTask = new v(this, this.a_3, message.getParams());
                    new Thread(launchTask).start();
                    a(message);
                    return;
                case 2:
                    String skipContent = message.getSkipContent();
                    if (skipContent.startsWith(StringDecoder._se_v1("").intern()) || skipContent.startsWith(StringDecoder._se_v1("").intern())) {
                        Uri uri = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecoder._se_v1("").intern(), uri);
                        intent.setFlags(268435456);
                        b(intent, message.getParams());
                        try {
                            this.a_3.startActivity(intent);
                        } catch (Exception e) {
                            value = String.valueOf(uri);
                            com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern().concat(value));
                        }
                    } else {
                        com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern());
                    }
                    a(message);
                    return;
                case 3:
                    a(message);
                    return;
                case 4:
                    String uriContent = message.getSkipContent();
                    try {
                        Intent parsedIntent = Intent.parseUri(uriContent, 1);
                        String intentPackage = parsedIntent.getPackage();
                        String separator = StringDecoder._se_v1("").intern();
                        // Only intents aimed at this app are started
                        if (TextUtils.isEmpty(intentPackage) || this.a_3.getPackageName().equals(intentPackage)) {
                            String packageName;
                            if (parsedIntent.getComponent() == null) {
                                packageName = null;
                            } else {
                                packageName = parsedIntent.getComponent().getPackageName();
                            }
                            if (TextUtils.isEmpty(packageName) || this.a_3.getPackageName().equals(packageName)) {
                                parsedIntent.setSelector(null);
                                parsedIntent.setPackage(this.a_3.getPackageName());
                                parsedIntent.addFlags(335544320);
                                b(parsedIntent, message.getParams());
                                ActivityInfo resolveActivityInfo = parsedIntent.resolveActivityInfo(this.a_3.getPackageManager(), 65536);
                                if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                                    com.vivo.push.util.p.a(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(resolveActivityInfo.toString()).toString());
                                    return;
                                }
                                this.a_3.startActivity(parsedIntent);
                                a(message);
                                return;
                            }
                            com.vivo.push.util.p.a(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.a_3.getPackageName()).append(separator).append(parsedIntent.getPackage()).toString());
                            return;
                        }
                        com.vivo.push.util.p.a(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.a_3.getPackageName()).append(separator).append(parsedIntent.getPackage()).toString());
                        return;
                    } catch (Exception e) {
                        value = String.valueOf(uriContent);
                        com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern().concat(value), e);
                        a(message);
                        return;
                    }
                default:
                    StringBuilder skipTypeMessage = new StringBuilder(StringDecoder._se_v1("").intern());
                    skipTypeMessage.append(message.getSkipType());
                    com.vivo.push.util.p.a(tag, skipTypeMessage.toString());
                    return;
            }
        }
        StringBuilder mismatchMessage = new StringBuilder(StringDecoder._se_v1("").intern());
        mismatchMessage.append(message);
        mismatchMessage.append(StringDecoder._se_v1("").intern());
        mismatchMessage.append(equals);
        com.vivo.push.util.p.a(tag, mismatchMessage.toString());
    }
}
