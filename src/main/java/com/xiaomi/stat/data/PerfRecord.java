/*
 * Adds a performance code, count and value to the base record's JSON, returning null when either
 * the base JSON or any of these puts fails.
 */
package com.xiaomi.stat.data;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends BaseRecord {

    public long perfCount;
    public int  code;
    public long perfValue;

    /**
     * Count and value start at -1 until the caller assigns them; StatManager.countPerf sums
     * perfCount across pending records.
     */
    public PerfRecord() {
        perfCount = -1L;
        perfValue = -1L;
    }

    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(StringDecoder._se_v1("").intern(), code);
            jsonObject.put(StringDecoder._se_v1("").intern(), perfCount);
            jsonObject.put(StringDecoder._se_v1("").intern(), perfValue);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.log(e);
            return null;
        }
    }

    public final String toJsonString() {
        return super.toJsonString();
    }
}
