package com.meizu.cloud.pushsdk.report.payload;

import org.json.JSONException;
import org.json.JSONObject;

/** Key/value payload of a report, written out as JSON. */
public class ReportPayload {
    private final JSONObject json = new JSONObject();

    public void put(String key, Object value) {
        try {
            json.put(key, JSONObject.wrap(value));
        } catch (JSONException ignored) {
            // a null key is left out
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
