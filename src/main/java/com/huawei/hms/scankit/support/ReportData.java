/*
 * Report record holding request, trace, SDK, app and package identifiers plus a JSON payload.
 * toJson nests the payload as an object. toEncryptedJson builds on toJson and adds the payload
 * encrypted with the WorkKeyStore key through CipherFacade's AES_128_BYTE cipher. fromJson
 * reverses that encryption with the same key.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData implements JsonConvertible {
    public String sdkVersion;
    public String packageName;
    public String traceId;
    public String payload;
    public String requestId;
    public String appId;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(StringDecoder._se_v1("").intern(), requestId);
        obj.put(StringDecoder._se_v1("").intern(), traceId);
        obj.put(StringDecoder._se_v1("").intern(), sdkVersion);
        obj.put(StringDecoder._se_v1("").intern(), appId);
        obj.put(StringDecoder._se_v1("").intern(), packageName);
        // The identifier fields are put first, but a null or empty payload throws them away and
        // returns null. toEncryptedJson turns that null into a JSONException.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        // The payload must be JSON object text; otherwise this constructor throws JSONException to
        // the caller.
        JSONObject base = new JSONObject(payload);
        obj.put(StringDecoder._se_v1("").intern(), base);
        return obj;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void fromJson(JSONObject json) {
        // A null object leaves every field as it was. Absent keys do not throw, because optString
        // returns a default instead.
        if (json == null) {
            return;
        }

        this.sdkVersion = json.optString(StringDecoder._se_v1("").intern());
        this.payload = json.optString(StringDecoder._se_v1("").intern());
        // The payload arrives encrypted and is decrypted in place, so the current work key must
        // match the one toEncryptedJson used.
        String key = WorkKeyStore.getInstance().getValue();
        this.payload = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).decrypt(key, this.payload);
        this.requestId = json.optString(StringDecoder._se_v1("").intern());
        this.traceId = json.optString(StringDecoder._se_v1("").intern());
        this.appId = json.optString(StringDecoder._se_v1("").intern());
        this.packageName = json.optString(StringDecoder._se_v1("").intern());
    }

    public String getRequestId() {
        return requestId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject obj = toJson();
        if (obj == null) {
            throw new JSONException(StringDecoder._se_v1("").intern());
        }
        String key = WorkKeyStore.getInstance().getValue();
        // Encrypts the plain payload field, not the nested object. The ciphertext is stored under
        // a further key next to the fields from toJson.
        String content = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).encryptText(key, payload);
        obj.put(StringDecoder._se_v1("").intern(), content);
        return obj;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
