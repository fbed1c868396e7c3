// Stand-in for the MessageCallback that the app's push plug-in hands in: it logs what it is told.
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class AppMessageCallback implements MessageCallback {
    public static final String TAG = "AppMessageCallback";

    private static void log(String what, Object value) {
        Log.i(TAG, what + ": " + value);
    }

    @Override public void onBooleanMessage(Context c, Boolean m) { log("onBooleanMessage", m); }
    @Override public void onStringMessage(Context c, String m) { log("onStringMessage", m); }
    @Override public void onMessageReceived(Context c, String m) { log("onMessageReceived", m); }
    @Override public void onMessageReceived(Context c, MzPushMessage m) { log("onMessageReceived", m); }
    @Override public void onMessageArrived(Context c, MzPushMessage m) { log("onMessageArrived", m); }
    @Override public void onMessageClicked(Context c, MzPushMessage m) { log("onMessageClicked", m); }
    @Override public void onNotificationClicked(Context c, MzPushMessage m) { log("onNotificationClicked", m); }
    @Override public void onThroughMessage(Context c, String m) { log("onThroughMessage", m); }
    @Override public void onThroughMessageEvent(Context c, String m, String e) { log("onThroughMessageEvent", m + " " + e); }
    @Override public void onIntentReceived(Context c, Intent i) { log("onIntentReceived", i); }
    @Override public void onPushStatus(Context c, PushSwitchStatus s) { log("onPushStatus", s); }
    @Override public void onRegisterStatus(Context c, RegisterStatus s) { log("onRegisterStatus", s); }
    @Override public void onUnRegisterStatus(Context c, UnRegisterStatus s) { log("onUnRegisterStatus", s); }
    @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { log("onSubTagsStatus", s); }
    @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { log("onSubAliasStatus", s); }
}
