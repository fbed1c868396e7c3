/*
 * Holds the string fields of a payload header, each with its own setter, and leaves building the
 * JSON to subclasses through toJson. The fields start from fixed defaults and are public, so they
 * can be read or set directly as well as through the setters.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header record of the upload payload.
 */
public abstract class PayloadHeader {
    public String a = StringDecoder._se_v1("").intern();
    public String appId = StringDecoder._se_v1("").intern();
    public String c = StringDecoder._se_v1("").intern();
    public String d = StringDecoder._se_v1("").intern();
    public String e = StringDecoder._se_v1("").intern();
    public String timestamp = StringDecoder._se_v1("").intern();

    public abstract JSONObject toJson() throws JSONException;

    public void a(String title) {
        this.a = title;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void c(String type) {
        this.c = type;
    }

    public void d(String action) {
        this.d = action;
    }

    public void e(String message) {
        this.e = message;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
