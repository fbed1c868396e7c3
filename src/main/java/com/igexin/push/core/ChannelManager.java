package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

/** Names of the SDK's own push service, the one used when the app declares no service of its own. */
public final class ChannelManager {
    public static final String DEFAULT_CHANNEL = StringDecoder._se_v1("").intern();
    public static final String coreServiceName = DEFAULT_CHANNEL;

    private ChannelManager() {
    }
}
