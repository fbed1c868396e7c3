package com.huawei.hms.scankit.p;

/**
 * EAN-13 table: which of the six left-hand digits use the G code set, for each first digit.
 */
final class Ean13Tables {
    static final int[] FIRST_DIGIT_ENCODINGS = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    private Ean13Tables() {
    }
}
