/*
 * Builds the upload body as a JSON object of string fields, with each setter storing its value
 * under a fixed key. toJson returns a new JSONObject parsed from the string form of the stored
 * values, so later setter calls do not change an object already returned.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload payload body: the app and device the events come from.
 */
public class ResultEvent extends Body {
    private final JSONObject values = new JSONObject();

    /**
     * A JSONException from put is logged with the key as the message and otherwise ignored, so
     * that field is simply absent from the body; with org.json a null value removes the key.
     */
    private void put(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), key);
        }
    }

    public void setPackage(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    public void setVersion(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    public void setResult(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    public void setDeviceId(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    public void setAppId(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    public void setPackageName(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    public void setBuildDisplay(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    public void setDeviceKey(String value) {
        put(StringDecoder._se_v1("").intern(), value);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject(values.toString());
    }
}
