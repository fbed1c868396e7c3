package com.vivo.push.sdk;

import com.vivo.push.PushChannel;

/** Holds the client's link to the push service. */
public final class PushSdkManager {

    private static final PushSdkManager INSTANCE = new PushSdkManager();

    private PushSdkManager() {}

    public static PushSdkManager getInstance() {
        return INSTANCE;
    }

    /** Drops the channels to the push service. */
    public void unbind() {
        PushChannel.closeAll();
    }
}
