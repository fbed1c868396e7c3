package com.huawei.appgallery.serviceverifykit.util;

public final class HexUtils {
    private HexUtils() {}

    public static String toHexString(byte[] bytes, boolean upperCase) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format(upperCase ? "%02X" : "%02x", b));
        }
        return hex.toString();
    }
}
