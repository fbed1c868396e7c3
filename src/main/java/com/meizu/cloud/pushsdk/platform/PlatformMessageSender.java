package com.meizu.cloud.pushsdk.platform;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageDispatcher;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/** Hands the push platform's statuses to the app. */
public class PlatformMessageSender {

    /** The status goes to the app's callback when it is for this app's package. */
    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        MessageCallback callback = MessageDispatcher.getMessageCallback();
        if (callback != null && context.getPackageName().equals(packageName)) {
            callback.onRegisterStatus(context, status);
        } else {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern() + status);
        }
    }
}
