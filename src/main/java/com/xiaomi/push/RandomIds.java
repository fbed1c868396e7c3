/*
 * Builds random strings of a requested length, drawing each character uniformly from CHARS with
 * one shared SecureRandom.
 */
package com.xiaomi.push;

import apkmanager.stringen.v1.StringDecoder;

import java.security.SecureRandom;

/** Random request ids. */
public final class RandomIds {

    private static final String CHARS = StringDecoder._se_v1("").intern();
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomIds() {}

    /**
     * A len of 0 returns an empty string. A negative len throws from the StringBuilder
     * constructor.
     */
    public static String generate(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
