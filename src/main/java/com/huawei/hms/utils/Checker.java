/*
 * Null guards that return their argument for inline use. A null value throws NullPointerException
 * from checkNonNull and IllegalStateException from assertNonNull, each carrying the given message.
 */
package com.huawei.hms.utils;

public final class Checker {
    private Checker() {}

    public static <T> T checkNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T> T assertNonNull(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }
}
