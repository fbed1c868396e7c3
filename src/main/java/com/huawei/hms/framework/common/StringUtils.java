/*
 * String helpers: UTF-8 decoding and masking of log text.
 */
package com.huawei.hms.framework.common;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {}

    public static String byte2Str(byte[] bytes) {
        // A null array gives a constant instead of null.
        return bytes == null ? StringDecoder._se_v1("").intern() : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Keeps the first and last character of each word and masks the rest, for logs. */
    public static String anonymizeMessage(String message) {
        if (message == null) {
            // A null message gives a constant instead of null.
            return StringDecoder._se_v1("").intern();
        }
        StringBuilder out = new StringBuilder(message);
        int start = -1;
        // The loop runs one past the end so a word that ends the message is still closed and
        // masked.
        for (int i = 0; i <= message.length(); i++) {
            boolean word = i < message.length() && Character.isLetterOrDigit(message.charAt(i));
            if (word && start < 0) {
                start = i;
            } else if (!word && start >= 0) {
                // Words of one or two characters stay as they are; e.g. "secret42 ok" becomes
                // "s******2 ok".
                for (int k = start + 1; k < i - 1; k++) {
                    out.setCharAt(k, '*');
                }
                start = -1;
            }
        }
        return out.toString();
    }
}
