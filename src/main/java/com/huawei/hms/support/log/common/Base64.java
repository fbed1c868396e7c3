package com.huawei.hms.support.log.common;

public final class Base64 {
    private Base64() {}

    /** Decodes Base64; IllegalArgumentException on bad input. */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
