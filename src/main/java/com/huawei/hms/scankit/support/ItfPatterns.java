package com.huawei.hms.scankit.support;

/**
 * ITF element widths (1 narrow, 2 wide) of each digit.
 */
final class ItfPatterns {
    static final int[][] patterns = {
        {1, 1, 2, 2, 1}, {2, 1, 1, 1, 2}, {1, 2, 1, 1, 2}, {2, 2, 1, 1, 1}, {1, 1, 2, 1, 2},
        {2, 1, 2, 1, 1}, {1, 2, 2, 1, 1}, {1, 1, 1, 2, 2}, {2, 1, 1, 2, 1}, {1, 2, 1, 2, 1}
    };

    private ItfPatterns() {
    }
}
