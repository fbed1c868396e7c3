package com.huawei.hms.framework.network.grs;

import android.content.Context;

/** The static GRS entry: one client set up by grsSdkInit, then asked for URLs. */
public final class GrsApi {
    private static GrsClient client;

    private GrsApi() {}

    public static synchronized int grsSdkInit(Context context, GrsBaseInfo info) {
        client = new GrsClient(context, info);
        return 0;
    }

    public static synchronized String synGetGrsUrl(String serviceName, String key) {
        return client == null ? null : client.synGetGrsUrl(serviceName, key);
    }
}
