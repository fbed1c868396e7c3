/*
 * Converts between bytes and hex text. encode maps each byte to two characters from a fixed digit
 * table. decode parses digit pairs back into bytes and rejects odd-length or non-hex input.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.StringDecoder;

public class Hex {
    private static final char[] DIGITS = StringDecoder._se_v1("").intern().toCharArray();

    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits; for example, byte 0xA5 (-91) gives
            // indexes 10 and 5.
            hex.append(DIGITS[(b >> 4 ) & 0xf]);
            hex.append(DIGITS[b & 0xf]);
        }

        return hex.toString();
    }

    public static byte[] decode(String hex) {
        return decode(hex.toCharArray());
    }

    private static byte[] decode(char[] hex) {
        // An odd length cannot form whole pairs, so it is rejected before any parsing.
        if ((hex.length & 1) != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        byte[] bytes = new byte[hex.length >> 1];
        int hi, low, index = 0;
        for(int i = 0; i < hex.length; ) {

            // Character.digit accepts either letter case, and the exception message ends with the
            // bad character's index.
            hi = Character.digit(hex[i], 16);
            if (hi == -1) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + i);
            }
            i++;

            low = Character.digit(hex[i], 16);
            if (low == -1) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + i);
            }
            i++;

            // For "a5", hi is 10 and low is 5, so 10<<4|5 = 165, stored as byte -91.
            bytes[index++] = (byte)((hi << 4 | low) & 255);
        }

        return bytes;
    }
}
