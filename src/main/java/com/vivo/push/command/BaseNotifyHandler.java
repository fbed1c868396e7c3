/*
 * Base for handlers that act on notifications: it holds the app's callback and adds two checks a
 * subclass can run before showing anything. verifySignature checks data against an RSA signature
 * with the given key, and checkNotificationStatus returns 0 when the app may post notifications
 * and a status code otherwise.
 */
package com.vivo.push.command;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.crypto.RsaSigner;
import com.vivo.push.util.PushLog;
import com.vivo.push.sdk.PushMessageCallback;

import java.security.PublicKey;

public abstract class BaseNotifyHandler extends BaseCommand {
    public PushMessageCallback callback;

    protected BaseNotifyHandler(PushCommand command) {
        super(command);
    }

    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    public final boolean verifySignature(PublicKey publicKey, String data, String sign) {
        String failPrefix = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        // When verification is off, every message passes without looking at the key, data or
        // signature.
        if (!PushManager.getInstance().isVerifyEnabled()) {
            PushLog.d(logTag, StringDecoder._se_v1("").intern());
            return true;
        }
        String info;
        // A missing key, empty data or empty signature each log their own reason and fail without
        // trying to verify.
        if (null == publicKey) {
            info = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(data)) {
            info = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(sign)) {
            info = StringDecoder._se_v1("").intern();
        } else {
            try {
                PushLog.d(logTag, data.hashCode() + StringDecoder._se_v1("").intern() + sign);
                // The signature arrives as Base64 and is decoded with flag 2, which
                // android.util.Base64 defines as NO_WRAP.
                if (new RsaSigner(context).verify(data.getBytes(StringDecoder._se_v1("").intern()), publicKey, Base64.decode(sign, 2))) {
                    PushLog.d(logTag, StringDecoder._se_v1("").intern());
                    return true;
                }
                PushLog.d(logTag, failPrefix + data);
                // A signature that does not match is also reported as a client error, with the
                // data attached.
                PushLog.clientError(context, failPrefix + data);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                // An exception during encoding, decoding or verifying counts as a failed check,
                // not a pass.
                info = StringDecoder._se_v1("").intern();
            }
        }
        PushLog.d(logTag, info);
        return false;
    }

    public final int checkNotificationStatus() {
        // areNotificationsEnabled needs API 24, so older devices always report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        // 2104: notifications are disabled for the app
        if (!(notificationManager == null || notificationManager.areNotificationsEnabled())) {
            return 2104;
        }
        // Channels exist from API 26; a missing channel is not treated as blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder._se_v1("").intern());
                // 2121: the notification channel has no importance
                if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                    return 2121;
                }
            } catch (Exception e) {
                // A failed channel lookup is only logged and the method falls back to 0.
                PushLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return 0;
    }
}
