// Stand-in for the app's push callback, which its push plug-in (outside code) hands to PushManager:
// it logs what it is told and leaves notifications to the SDK.
package com.vivo.push.sdk;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/**
 * Logs each push event under the PushCallback tag, returns false when a notification arrives, and
 * returns true from isAllowNet.
 */
public final class LoggingPushCallback implements PushMessageCallback {

    static final String TAG = "PushCallback";

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        Log.i(TAG, "arrived " + message);
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        return true;
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.i(TAG, "clicked " + message);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        Log.i(TAG, "message " + message.getContent());
    }

    @Override
    public void onSubscribeResult(Context context, int code, List<String> topics, List<String> failed, String requestId) {
        Log.i(TAG, "subscribed " + code + " " + topics + " " + failed);
    }

    @Override
    public void onUnsubscribeResult(Context context, int code, List<String> topics, List<String> failed, String requestId) {
        Log.i(TAG, "unsubscribed " + code + " " + topics + " " + failed);
    }
}
