package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

public class ra {
    public static final Boolean a = false;

    public static String a() {
        return a.booleanValue() ? StringDecoder._se_v1("").intern() : "";
    }
}
