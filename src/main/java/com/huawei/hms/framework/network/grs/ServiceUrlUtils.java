/*
 * Takes a JSON object keyed by service name, each value an object of key to URL. An empty body,
 * malformed JSON, a missing service or a missing key all return the same fixed default instead of
 * throwing.
 */
package com.huawei.hms.framework.network.grs;

import apkmanager.stringen.v1.StringDecoder;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one URL out of a GRS answer body: services → service → key. */
public final class ServiceUrlUtils {
    private ServiceUrlUtils() {}

    public static String buildUrl(String servicesJson, String service, String key) {
        if (TextUtils.isEmpty(servicesJson)) {
            return StringDecoder._se_v1("").intern();
        }
        try {
            JSONObject services = new JSONObject(servicesJson);
            // optJSONObject gives null for a missing or non-object entry, which maps to the
            // default.
            JSONObject serviceUrls = services.optJSONObject(service);
            return serviceUrls == null ? StringDecoder._se_v1("").intern() : serviceUrls.optString(key, StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            return StringDecoder._se_v1("").intern();
        }
    }
}
