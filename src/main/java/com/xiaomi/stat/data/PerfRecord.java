package com.xiaomi.stat.data;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends BaseRecord {

    public long durationMs;
    public int  count;
    public long timestamp;

    public PerfRecord() {
        durationMs = -1L;
        timestamp = -1L;
    }

    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(StringDecoder._se_v1("").intern(), count);
            jsonObject.put(StringDecoder._se_v1("").intern(), durationMs);
            jsonObject.put(StringDecoder._se_v1("").intern(), timestamp);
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
