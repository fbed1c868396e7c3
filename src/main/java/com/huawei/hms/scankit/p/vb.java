package com.huawei.hms.scankit.p;

/**
 * EAN-13 table: which of the six left-hand digits use the G code set, for each first digit.
 */
final class vb {
    static final int[] h = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    private vb() {
    }
}
