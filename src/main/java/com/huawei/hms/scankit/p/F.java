package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

public class F {
    public String e;
    public D a;
    public D b;
    public D c;
    public D d;

    public F(String name) {
        this.e = name;
    }

    public D a() {
        return a;
    }

    public D a(String name) {
        if (name.equals(StringDecoder._se_v1("").intern())) {
            return b();
        } else if (name.equals(StringDecoder._se_v1("").intern())) {
            return a();
        } else if (name.equals(StringDecoder._se_v1("").intern())) {
            return d();
        } else if (name.equals(StringDecoder._se_v1("").intern())) {
            return c();
        } else {
            String message = StringDecoder._se_v1("").intern() + name;
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
        }
        return null;
    }

    public void a(D top) {
        this.a = top;
    }

    public D b() {
        return b;
    }

    public void b(D bottom) {
        this.b = bottom;
    }

    public D c() {
        return d;
    }

    public D d() {
        return c;
    }
}
