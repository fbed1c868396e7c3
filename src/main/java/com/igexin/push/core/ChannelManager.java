package com.igexin.push.core;

import com.igexin.sdk.PushService;

/** Names of the SDK's own push service, the one used when the app declares no service of its own. */
public final class ChannelManager {
    public static final String DEFAULT_CHANNEL = PushService.class.getName();
    public static final String coreServiceName = DEFAULT_CHANNEL;

    private ChannelManager() {
    }
}
