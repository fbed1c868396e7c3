package com.huawei.hms.scankit.p;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header record of the upload payload.
 */
public abstract class H {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public String f = "";

    public abstract JSONObject a() throws JSONException;

    public void a(String title) {
        this.a = title;
    }

    public void b(String appId) {
        this.b = appId;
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

    public void f(String timestamp) {
        this.f = timestamp;
    }
}
