package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsClient2;

/**
 * The device's country as the GRS server last saw it (geo-IP): read from the client's stored answers; a changed
 * network drops it, since the next server answer tells it anew.
 */
public class c {
    private static final String COUNTRY_KEY = "geoip.country";
    private final GrsClient2 client;

    public c(Context context, GrsClient2 client, GrsBaseInfo info) {
        this.client = client;
    }

    public String a(boolean netChanged) {
        if (client == null) {
            return "";
        }
        if (netChanged) {
            client.getCacheInfo().putString(COUNTRY_KEY, "");
            return "";
        }
        String country = client.getCacheInfo().getString(COUNTRY_KEY, "");
        return TextUtils.isEmpty(country) ? "" : country;
    }
}
