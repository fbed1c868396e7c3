package com.huawei.hms.scankit.p;

/**
 * App facts for analytics events: package (a), three app values (b, c, d), the secure-setting flag (e) and the country (f).
 */
public class Pa {
    public String a;
    public String b;
    public String c;
    public String d;
    public boolean e;
    public String f;

    public Pa() {
    }

    public Pa(String a, String b, String c, String d, boolean e, String f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
