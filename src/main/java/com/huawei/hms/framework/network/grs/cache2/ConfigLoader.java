/*
 * Reads a JSON asset through AssetReader, takes one nested object from it, and copies an optional
 * string list, two strings and an int into a ServiceConfig. Once a non-null result is stored in a
 * static field, later calls return it directly. Because load is synchronized on the class,
 * concurrent first calls parse the asset only once.
 */
package com.huawei.hms.framework.network.grs.cache2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.ServiceConfig;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    private static final String TAG = "";

    /**
     * Stays null until parsing reaches construction, so a null return from load means the next
     * call reads the asset again.
     */
    private static ServiceConfig config = null;

    /* Parses the bundled asset once and keeps the result for later calls. */
    public static synchronized ServiceConfig load(Context context) {
        ServiceConfig serviceConfig = config;
        if (serviceConfig != null) {
            return serviceConfig;
        }
        String readAsset = AssetReader.readAsset(StringDecoder._se_v1("").intern(), context);
        List<String> list = null;
        if (TextUtils.isEmpty(readAsset)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(readAsset);
            JSONObject jSONObject2 = jSONObject.getJSONObject(StringDecoder._se_v1("").intern());
            JSONArray jSONArray = jSONObject2.getJSONArray(StringDecoder._se_v1("").intern());
            // An empty array leaves the items null rather than an empty list.
            if (jSONArray != null && jSONArray.length() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    list.add(jSONArray.get(i).toString());
                }
            }
            // The object is assigned before the remaining getters run, so if a later field is
            // missing, the partly filled object is still cached and returned.
            config = new ServiceConfig();
            config.setItems(list);
            config.setKey(jSONObject2.getString(StringDecoder._se_v1("").intern()));
            config.setValue(jSONObject2.getString(StringDecoder._se_v1("").intern()));
            config.setNumber(jSONObject2.getInt(StringDecoder._se_v1("").intern()));
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
        }
        return config;
    }
}
