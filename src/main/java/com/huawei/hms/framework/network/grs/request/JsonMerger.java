/*
 * Merges two JSON documents into one. Each input holds a string array under the same key, and the
 * result's array is their union.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {
    public static String merge(String str, String str2) throws JSONException {
        // Identical inputs come back unchanged, with no parsing.
        return !str.equals(str2) ? mergeArrays(str, str2) : str;
    }

    /* Unites the string arrays stored under the same key in both JSON objects, without duplicates. */
    private static String mergeArrays(String str, String str2) throws JSONException {
        Set<String> hashSet = new HashSet<>();
        String str3 = StringDecoder._se_v1("").intern();
        // An empty or null input adds nothing. A non-empty input without the key makes
        // getJSONArray throw a JSONException to the caller.
        if (!TextUtils.isEmpty(str)) {
            JSONArray jSONArray = new JSONObject(str).getJSONArray(str3);
            for (int i = 0; i < jSONArray.length(); i++) {
                hashSet.add(jSONArray.getString(i));
            }
        }
        if (!TextUtils.isEmpty(str2)) {
            JSONArray jSONArray2 = new JSONObject(str2).getJSONArray(str3);
            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                hashSet.add(jSONArray2.getString(i2));
            }
        }
        // If both sides are empty, the result is an empty string rather than an object with an
        // empty array.
        if (hashSet.isEmpty()) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray3 = new JSONArray();
        // HashSet order is not kept: merging [a, b] with [b, c] gives a, b and c once each, in no
        // fixed order.
        Iterator<String> it = hashSet.iterator();
        while (it.hasNext()) {
            jSONArray3.put(it.next());
        }
        jSONObject.put(str3, jSONArray3);
        return jSONObject.toString();
    }
}
