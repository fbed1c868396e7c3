/*
 * Holds the corners of a PDF417 symbol and derives its top and bottom pixel rows. When one side's
 * corner is absent, it borrows the corner of the other side at the same height, so every getter
 * returns a point.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * The bounding box of a PDF417 symbol: its four corners (a side may be missing) and its row range.
 */
final class DecodeContext {
    private final ResultPoint topLeft;
    private final ResultPoint bottomLeft;
    private final ResultPoint topRight;
    private final ResultPoint bottomRight;
    private final int minY;
    private final int maxY;

    DecodeContext(ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint bottomRight) {
        // Each top pair and each bottom pair needs at least one non-null point; if both points of
        // a pair are null, the getY calls below fail.
        this.topLeft = topLeft != null ? topLeft : topRight;
        this.bottomLeft = bottomLeft != null ? bottomLeft : bottomRight;
        this.topRight = topRight != null ? topRight : topLeft;
        this.bottomRight = bottomRight != null ? bottomRight : bottomLeft;
        // The values are truncated to int: top y values 10.7 and 12.2 give minY 10, and bottom y
        // values 80.4 and 79.9 give maxY 80.
        this.minY = (int) Math.min(this.topLeft.getY(), this.topRight.getY());
        this.maxY = (int) Math.max(this.bottomLeft.getY(), this.bottomRight.getY());
    }

    DecodeContext(DecodeContext other) {
        // Copies by running the main constructor again; the fields are already filled, so no
        // corner is swapped a second time.
        this(other.topLeft, other.bottomLeft, other.topRight, other.bottomRight);
    }

    int getMinY() {
        return minY;
    }

    int getMaxY() {
        return maxY;
    }

    ResultPoint getTopLeft() {
        return topLeft;
    }

    ResultPoint getTopRight() {
        return topRight;
    }

    ResultPoint getBottomLeft() {
        return bottomLeft;
    }

    ResultPoint getBottomRight() {
        return bottomRight;
    }
}
