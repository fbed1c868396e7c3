package com.igexin.assist.sdk;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

// The bridge to a phone maker's own push channel. Those channels are vendor services outside this app:
// this one answers that no channel is supported, so turning push off or setting a silent time stays with the core.
public class AssistPushManager {
    private static final AssistPushManager instance = new AssistPushManager();

    public static AssistPushManager getInstance() {
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public String getBrandCode() {
        return StringDecoder._se_v1("").intern();
    }

    public void turnOffPush(Context context) {
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
    }
}
