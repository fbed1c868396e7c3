/*
 * Reads JSON-array strings from named preference stores and turns each one into a list of
 * ReportData keyed by its preference key. loadConfigs takes a whole store, drops any key not in
 * the set CacheHolder provides, and parses every String value through parseConfigInto.
 * loadMergedConfigs does that, or a single-key lookup through loadConfigFromPrefs, for a primary
 * and a secondary store, then combines the two maps with mergeConfigs.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportUtil;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads JSON config lists kept in preferences and merges them.
 */
public class ConfigLoader {

    /**
     * A null context gives null rather than an empty map, while the other loaders always return a
     * map.
     */
    public static Map<String, List<ReportData>> loadConfigs(Context context, String prefsName) {
        if (context == null) {
            return null;
        }

        Map<String, ?> prefsMap = PrefsStore.getPrefs(context, prefsName).getAll();
        // The key filter runs before parsing, so values under keys outside the allowed set are
        // never parsed.
        retainWhitelistedKeys(prefsMap);
        return parseAllConfigs(prefsMap);
    }

    public static Map<String, List<ReportData>> loadMergedConfigs(Context context, String keyPrefix,
                                                                  String keySuffix) {
        // If the suffix equals this decoded constant or the prefix is empty, both whole stores are
        // loaded; otherwise only the one joined key is read from each store.
        boolean isDefaultSuffix = StringDecoder.decode("").intern().equals(keySuffix);
        String secondaryPrefs = StringDecoder.decode("").intern();
        String primaryPrefs = StringDecoder.decode("").intern();

        Map<String, List<ReportData>> primaryConfigs;
        Map<String, List<ReportData>> secondaryConfigs;

        if (isDefaultSuffix || TextUtils.isEmpty(keyPrefix)) {
            ReportLogger.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());

            // The primary store's maps are passed to mergeConfigs first, so its entries come
            // before the secondary store's in each merged list.
            primaryConfigs = loadConfigs(context, primaryPrefs);
            secondaryConfigs = loadConfigs(context, secondaryPrefs);
        } else {
            String combinedKey = ReportUtil.joinKey(keyPrefix, keySuffix);
            primaryConfigs = loadConfigFromPrefs(context, primaryPrefs, combinedKey);
            secondaryConfigs = loadConfigFromPrefs(context, secondaryPrefs, combinedKey);
        }

        return mergeConfigs(primaryConfigs, secondaryConfigs);
    }

    /**
     * Combines two maps by key and concatenates the lists under shared keys. For example, source
     * {a:[x]} and addition {a:[y], b:[z]} give {a:[x,y], b:[z]}.
     */
    public static Map<String, List<ReportData>> mergeConfigs(
            Map<String, List<ReportData>> source,
            Map<String, List<ReportData>> addition) {
        if (source.size() == 0 && addition.size() == 0) {
            return new HashMap<>();
        }

        if (source.size() == 0) {
            // When one side is empty, the other map is returned as the same object, not as a new
            // map.
            return addition;
        }

        if (addition.size() == 0) {
            return source;
        }

        Map<String, List<ReportData>> result = new HashMap<>();
        for (Map.Entry<String, List<ReportData>> entry : source.entrySet()) {
            String key = entry.getKey();
            List<ReportData> valueList = entry.getValue();
            List<ReportData> listFromMap1 = addition.get(key);
            if (listFromMap1 != null) {
                // The addition's items are appended to the list object held by source, so source's
                // lists grow too.
                valueList.addAll(listFromMap1);
            }
            result.put(key, valueList);
        }
        // Keys found only in addition are copied afterwards, so a key in both maps is never
        // overwritten.
        for (Map.Entry<String, List<ReportData>> entry : addition.entrySet()) {
            if (!result.containsKey(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    /**
     * Parses a JSON array of objects into ReportData and stores the list under key, but only if
     * the text is a non-empty array.
     */
    public static void parseConfigInto(String key, String jsonStr,
                                       Map<String, List<ReportData>> map) {
        String tag = StringDecoder.decode("").intern();
        List<ReportData> list = new ArrayList<>();
        try {
            // An empty string, an empty array or text that fails to parse leaves the key absent
            // from the map instead of mapping it to an empty list.
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() == 0) {
                return;
            }

            int i = 0;
            while (true) {
                int length = jsonArray.length();
                if (i >= length) {
                    break;
                }
                ReportData reportData = new ReportData();
                try {
                    reportData.fromJson(jsonArray.getJSONObject(i));
                    list.add(reportData);
                } catch (JSONException e) {
                    ReportLogger.w(tag,
                            StringDecoder.decode("")
                                    .intern());
                }
                i++;
            }
        } catch (JSONException e) {
            ReportLogger.w(tag, StringDecoder.decode("").intern());
            return;
        }
        map.put(key, list);
    }

    public static void retainWhitelistedKeys(Map<String, ?> map) {
        Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator();
        Set<String> allowedKeys = ReportUtil.expandKeys(CacheHolder.getInstance().getKeys());
        while (it.hasNext()) {
            String key = it.next().getKey();
            if (!allowedKeys.contains(key)) {
                it.remove();
            }
        }
    }

    /**
     * The empty-string default for a missing key makes parseConfigInto add nothing, so the result
     * is an empty map.
     */
    public static Map<String, List<ReportData>> loadConfigFromPrefs(
            Context context, String prefsName, String key) {
        String jsonStr = PrefsStore.getString(context, prefsName, key, "");
        Map<String, List<ReportData>> result = new HashMap<>();
        parseConfigInto(key, jsonStr, result);
        return result;
    }

    public static Map<String, List<ReportData>> parseAllConfigs(Map<String, ?> prefsMap) {
        Map<String, List<ReportData>> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            String key = entry.getKey();
            // Values that are not Strings are ignored.
            if (entry.getValue() instanceof String) {
                parseConfigInto(key, (String) entry.getValue(), result);
            }
        }
        return result;
    }
}
