/*
 * Writes to the Android log after passing each message through mask, which can replace characters
 * matching a pattern with '*'. The e, i and w methods skip empty messages and call mask with
 * masking off.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.regex.Pattern;

/**
 * Secure Debug Log
 */
public class SafeLog {
    /**
     * The pattern is compiled once and is tested against one character at a time.
     */
    public static final Pattern maskablePattern = Pattern.compile(StringDecoder.decode("").intern());

    // When shouldMask is set, every second character matching maskablePattern is replaced by '*'.
    public static String mask(String str, boolean shouldMask) {
        StringBuilder stringBuilder = new StringBuilder(512);
        String result = "";

        if (!TextUtils.isEmpty(str)) {
            if (shouldMask) {
                int length;
                if (!TextUtils.isEmpty(str)) {
                    length = str.length();
                    // A one-character string becomes "*" whether or not it matches the pattern.
                    if (1 == length) {
                        result = String.valueOf('*');
                    } else {
                        StringBuilder maskedBuilder = new StringBuilder(length);
                        char c;
                        int i = 0;
                        // length is reused here as a count of matching characters, starting at 1.
                        length = 1;
                        while (i < str.length()) {
                            c = str.charAt(i);
                            if (maskablePattern.matcher(String.valueOf(c)).matches()) {
                                // The count is even on the 2nd, 4th and later matches. So if four
                                // characters match, the second and fourth are masked.
                                if (length % 2 == 0) {
                                    c = '*';
                                }
                                length++;
                            }
                            maskedBuilder.append(c);
                            i++;
                        }
                        result = maskedBuilder.toString();
                    }
                }
                str = result;
            }
            stringBuilder.append(str);
            return stringBuilder.toString();
        }
        // Null or empty input returns the empty string.
        return result;
    }

    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Masking is off here, so the message is logged unchanged.
            Log.e(tag, mask(msg, false));
        }
    }

    public static void i(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, mask(msg, false));
        }
    }

    public static void w(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, mask(msg, false));
        }
    }
}
