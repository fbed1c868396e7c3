package com.huawei.hms.scankit.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload payload body: the app and device the events come from.
 */
public class ResultEvent extends Body {
    private final JSONObject values = new JSONObject();

    private void put(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            Logger2.w("ResultEvent", key);
        }
    }

    public void setPackage(String value) {
        put("package", value);
    }

    public void setVersion(String value) {
        put("version", value);
    }

    public void setResult(String value) {
        put("result", value);
    }

    public void setDeviceId(String value) {
        put("deviceId", value);
    }

    public void setAppId(String value) {
        put("appId", value);
    }

    public void setPackageName(String value) {
        put("packageName", value);
    }

    public void setBuildDisplay(String value) {
        put("buildDisplay", value);
    }

    public void setDeviceKey(String value) {
        put("deviceKey", value);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject(values.toString());
    }
}
