/*
 * Adds error details to the base record's JSON: it starts from BaseRecord.toJson, gives up with
 * null when that failed, and appends the request id, error code, timestamp and message.
 */
package com.xiaomi.stat.data;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorRecord extends BaseRecord {

    public String message;
    public long   timestamp;
    public String requestId;
    public int    errorCode;

    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(StringDecoder._se_v1("").intern(), requestId);
            jsonObject.put(StringDecoder._se_v1("").intern(), errorCode);
            jsonObject.put(StringDecoder._se_v1("").intern(), timestamp);
            // A null message is written as an empty string, so this key is present in every
            // successful result.
            jsonObject.put(
                    StringDecoder._se_v1("").intern(),
                    message == null ? "" : message);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.log(e);
            return null;
        }
    }

    public final String toJsonString() {
        // The base method calls toJson virtually, so this returns the extended object built above.
        return super.toJsonString();
    }
}
