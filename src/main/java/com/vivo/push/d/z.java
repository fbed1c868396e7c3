package com.vivo.push.d;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.e_2;
import com.vivo.push.sdk.PushMessageCallback;

import java.security.PublicKey;

public abstract class z extends com.vivo.push.l {
    protected PushMessageCallback b;

    z(com.vivo.push.o command) {
        super(command);
    }

    public final void a(PushMessageCallback callback) {
        this.b = callback;
    }

    public final boolean a(PublicKey publicKey, String data, String sign) {
        String failPrefix = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        if (!e_2.a().d()) {
            com.vivo.push.util.p.d(logTag, StringDecoder._se_v1("").intern());
            return true;
        }
        String info;
        if (null == publicKey) {
            info = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(data)) {
            info = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(sign)) {
            info = StringDecoder._se_v1("").intern();
        } else {
            try {
                com.vivo.push.util.p.d(logTag, data.hashCode() + StringDecoder._se_v1("").intern() + sign);
                if (com.vivo.push.util.u.a(data.getBytes(StringDecoder._se_v1("").intern()), publicKey, Base64.decode(sign, 2))) {
                    com.vivo.push.util.p.d(logTag, StringDecoder._se_v1("").intern());
                    return true;
                }
                com.vivo.push.util.p.d(logTag, failPrefix + data);
                com.vivo.push.util.p.c(a_3, failPrefix + data);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                info = StringDecoder._se_v1("").intern();
            }
        }
        com.vivo.push.util.p.d(logTag, info);
        return false;
    }

    public final int b() {
        if (Build.VERSION.SDK_INT < 24) {
            return 0;
        }
        NotificationManager notificationManager = (NotificationManager) this.a_3.getSystemService(StringDecoder._se_v1("").intern());
        // 2104: notifications are disabled for the app
        if (!(notificationManager == null || notificationManager.areNotificationsEnabled())) {
            return 2104;
        }
        if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder._se_v1("").intern());
                // 2121: the notification channel has no importance
                if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                    return 2121;
                }
            } catch (Exception e) {
                com.vivo.push.util.p.b(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return 0;
    }
}
