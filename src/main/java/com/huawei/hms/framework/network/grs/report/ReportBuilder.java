/*
 * Collects string keys and turns them into a JSON report for a GRS request described by a
 * GrsBaseInfo and an Android Context. Keys added through addKey take priority: toJson serializes
 * them, and only when none were added does it fall back to the key set held by KeyCache for this
 * package and base info. Both paths wrap the keys in one JSON array stored under a single decoded
 * field name and log the result.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {
    private Context context;

    private GrsBaseInfo baseInfo;

    /**
     * Holds the keys passed to addKey. Being a set, it drops duplicates and does not keep
     * insertion order. getKeys hands out this same set, so changes made through it affect toJson.
     */
    private Set<String> keys = new HashSet<>();

    public ReportBuilder(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    /**
     * Reads keys from the KeyCache instance looked up by the app's package name and baseInfo. It
     * returns an empty string when that cache holds no keys or the JSON put fails, so callers see
     * "" rather than an empty array.
     */
    private String buildFromStore() {
        com.huawei.hms.framework.network.grs.cache.KeyCache pair =
            com.huawei.hms.framework.network.grs.cache.KeyCache.getInstance(context.getPackageName(), baseInfo);
        Set<String> set = pair.getKeys();
        if (set.isEmpty()) {
            return "";
        }

        JSONObject jsonObjectTest = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String s : set) {
            jsonArray.put(s);
        }

        String jsonFormat = StringDecoder.decode("").intern();
        try {
            jsonObjectTest.put(jsonFormat, jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            new Object[]{jsonObjectTest.toString()});
        return jsonObjectTest.toString();
    }

    /**
     * Builds the same JSON shape as buildFromStore, but from the locally added keys. toJson calls
     * it only when keys is non-empty, so the array here always has at least one element.
     */
    private String buildFromKeys() {
        String version = StringDecoder.decode("").intern();
        Logger.v(version, StringDecoder.decode("").intern());
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String key : keys) {
            jsonArray.put(key);
        }
        String jsonFormat = StringDecoder.decode("").intern();
        try {
            jsonObject.put(jsonFormat, jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(version, StringDecoder.decode("").intern(), new Object[]{jsonObject.toString()});
        return jsonObject.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addKey(String key) {
        keys.add(key);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * With no addKey calls, the stored keys are used. After addKey("a"), only "a" is reported and
     * the cache is not read.
     */
    public String toJson() {
        if (keys.size() == 0) {
            return buildFromStore();
        } else {
            return buildFromKeys();
        }
    }

    public Set<String> getKeys() {
        return keys;
    }
}
