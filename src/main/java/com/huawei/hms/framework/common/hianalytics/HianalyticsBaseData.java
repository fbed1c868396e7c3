/*
 * Collects analytics fields in insertion order behind chained put calls.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** The fields of one analytics event, in order. */
public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        // A null key or value is silently dropped, so chained calls never fail on missing fields.
        if (key != null && value != null) {
            data.put(key, value);
        }
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    /**
     * Existing keys take the new value but keep their first position, since a LinkedHashMap keeps
     * insertion order when a key is put again.
     */
    public HianalyticsBaseData put(LinkedHashMap<String, String> values) {
        if (values != null) {
            data.putAll(values);
        }
        return this;
    }

    /**
     * Returns the live map, so later puts show up in it.
     */
    public LinkedHashMap<String, String> get() {
        return data;
    }
}
