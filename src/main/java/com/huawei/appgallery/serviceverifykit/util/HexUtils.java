/*
 * Formats each byte through one of two fixed format patterns, chosen by upperCase, and joins the
 * results in byte order.
 */
package com.huawei.appgallery.serviceverifykit.util;

import apkmanager.stringen.v1.StringDecoder;

public final class HexUtils {
    private HexUtils() {}

    public static String toHexString(byte[] bytes, boolean upperCase) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format(upperCase ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern(), b));
        }
        return hex.toString();
    }
}
