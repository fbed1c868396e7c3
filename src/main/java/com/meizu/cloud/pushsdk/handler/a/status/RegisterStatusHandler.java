/*
 * Turns registration status intents into a RegisterStatus, records its push id and expiry, and
 * forwards it to the push handler's onRegisterStatus. canHandle checks the action and message body
 * against StringDecoder constants, and parseRegisterStatus reads a JSON extra or else a
 * serializable one. The onAfterHandle hook schedules fetchTokenWithRetry on CachedExecutor. That
 * task reads a pending flag and a public key that AdRecorder keeps under the push service package
 * name, and it may request and store a token.
 */
package com.meizu.cloud.pushsdk.handler.a.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.AdRecorder;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class RegisterStatusHandler extends BaseMessageHandler {
    public RegisterStatusHandler(Context context, MessageCallback callback) {
        super(context, callback);
    }

    // Stores a freshly requested token once when the push service is flagged and has none yet.
    private void fetchTokenWithRetry() {
        String servicePackage;
        // The pending flag and the key are both stored under the push service package name, not
        // this app's package.
        boolean pending = AdRecorder.isTokenSyncPending(this.getContext(), servicePackage = MzSystemUtils.getMzPushServicePackageName(this.getContext()));
        if(pending) {
            // The flag is cleared before the token request, so a request that fails or comes back
            // empty is not tried again until something sets the flag again.
            AdRecorder.setTokenSyncPending(this.getContext(), servicePackage, false);
            // An existing public key ends the work; only a missing key leads to requestToken.
            if(!TextUtils.isEmpty(AdRecorder.getPublicKey(this.getContext(), servicePackage))) {
                return;
            }

            // requestToken is inherited and runs here on the executor thread, off the thread that
            // handled the intent.
            String token = this.requestToken();
            if(!TextUtils.isEmpty(token)) {
                AdRecorder.setPublicKey(this.getContext(), servicePackage, token);
            }
        }

    }

    @Override
    public int getType() {
        return 512;
    }

    protected void scheduleRefresh(RegisterStatus status) {
        // Hands the token work to the shared CachedExecutor, so handling returns without waiting
        // on it.
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RegisterStatusHandler.this.fetchTokenWithRetry();
            }
        });
    }

    protected void handleRegisterStatus(RegisterStatus status, NotificationCallback callback) {
        // Nothing is forwarded when no push handler is set or when parsing produced no status.
        if(this.getPushHandler() != null && status != null) {
            this.getPushHandler().onRegisterStatus(this.getContext(), status);
        }

    }

    @Override
    protected void showNotification(Object message, NotificationCallback callback) {
        this.handleRegisterStatus((RegisterStatus)message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        if(StringDecoder._se_v1("").intern().equals(action)) {
            String body = this.getMessageBody(intent);
            if(StringDecoder._se_v1("").intern().equals(body)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected Object parseIntent(Intent intent) {
        return this.parseRegisterStatus(intent);
    }

    @Override
    protected void onAfterHandle(Object message) {
        // The onAfterHandle hook schedules the token refresh for each message it receives.
        this.scheduleRefresh((RegisterStatus)message);
    }

    protected RegisterStatus parseRegisterStatus(Intent intent) {
        String json = intent.getStringExtra(StringDecoder._se_v1("").intern());
        RegisterStatus status;
        if(!TextUtils.isEmpty(json)) {
            status = StatusParser.parseRegisterStatus(json);
        } else {
            status = (RegisterStatus)intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }

        // Push id and expiry are saved only for a status with a non-empty push id, and both are
        // stored under this app's own package name.
        if(status != null && !TextUtils.isEmpty(status.getPushId())) {
            AdRecorder.setPushId(this.getContext(), status.getPushId(), this.getContext().getPackageName());
            // The relative expiry is added to the current time in seconds to give an absolute
            // time, e.g. now at 1000 s plus 3600 gives 4600, then narrowed to int.
            AdRecorder.setExpireTime(this.getContext(), (int)(System.currentTimeMillis() / 1000L + status.getExpireTime()), this.getContext().getPackageName());
        }

        return status;
    }
}
