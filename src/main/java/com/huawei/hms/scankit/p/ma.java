/*
 * Builds a JSON object from inherited header fields plus this class's extra-info string g. g is
 * set through g(String) and is read only when toJson runs, so it must be set before serializing.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ma extends PayloadHeader {

    /**
     * Starts empty so toJson writes an empty string if g(String) was never called.
     */
    public String g = "";

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String key = StringDecoder._se_v1("").intern();
        String value = StringDecoder._se_v1("").intern();
        // The same value is stored under this key and under the key on the next line.
        jsonObject.put(key, value);
        jsonObject.put(StringDecoder._se_v1("").intern(), value);
        jsonObject.put(StringDecoder._se_v1("").intern(), d);
        jsonObject.put(StringDecoder._se_v1("").intern(), a);
        jsonObject.put(StringDecoder._se_v1("").intern(), g);
        jsonObject.put(StringDecoder._se_v1("").intern(), timestamp);
        jsonObject.put(StringDecoder._se_v1("").intern(), appId);
        jsonObject.put(StringDecoder._se_v1("").intern(), c);
        jsonObject.put(StringDecoder._se_v1("").intern(), e);
        return jsonObject;
    }

    /**
     * Replaces the previous value, which takes effect on the next toJson call.
     */
    public void g(String extraInfo) {
        this.g = extraInfo;
    }
}
