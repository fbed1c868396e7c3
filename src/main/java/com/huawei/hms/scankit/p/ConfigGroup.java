package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

public class ConfigGroup {
    public String name;
    public ReportConfig a;
    public ReportConfig b;
    public ReportConfig c;
    public ReportConfig d;

    public ConfigGroup(String name) {
        this.name = name;
    }

    public ReportConfig a() {
        return a;
    }

    public ReportConfig getByName(String name) {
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

    public void a(ReportConfig top) {
        this.a = top;
    }

    public ReportConfig b() {
        return b;
    }

    public void b(ReportConfig bottom) {
        this.b = bottom;
    }

    public ReportConfig c() {
        return d;
    }

    public ReportConfig d() {
        return c;
    }
}
