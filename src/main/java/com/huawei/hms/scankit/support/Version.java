/*
 * Holds a QR version number and prints it as a plain decimal, e.g. 7 gives "7"; the constructor
 * does not check the 1-to-40 range.
 */
package com.huawei.hms.scankit.support;

/**
 * QR version (symbol size 1 to 40).
 */
public final class Version {
    private final int number;

    Version(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return String.valueOf(number);
    }
}
