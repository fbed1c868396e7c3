package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsClientState;

/**
 * The device's country as the GRS server last saw it (geo-IP), read from the client's stored answers; no GRS server
 * can be reached here, so none is stored and the country is empty.
 */
public class GeoIpCountry {
    private static final String COUNTRY_KEY = StringDecoder._se_v1("").intern();
    private final GrsClientState client;

    public GeoIpCountry(Context context, GrsClientState client, GrsBaseInfo info) {
        this.client = client;
    }

    public String getCountry(boolean netChanged) {
        return client == null ? StringDecoder._se_v1("").intern() : client.getCacheInfo().getString(COUNTRY_KEY, StringDecoder._se_v1("").intern());
    }
}
