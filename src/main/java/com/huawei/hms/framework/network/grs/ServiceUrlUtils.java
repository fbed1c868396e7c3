package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one URL out of a GRS answer body: services → service → key. */
public final class ServiceUrlUtils {
    private ServiceUrlUtils() {}

    public static String buildUrl(String servicesJson, String service, String key) {
        if (TextUtils.isEmpty(servicesJson)) {
            return "";
        }
        try {
            JSONObject services = new JSONObject(servicesJson);
            JSONObject serviceUrls = services.optJSONObject(service);
            return serviceUrls == null ? "" : serviceUrls.optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
