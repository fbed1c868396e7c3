package com.huawei.hms.scankit.support;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.List;

/**
 * The matrix a PDF417 detector searched and the 8 points of each symbol it found.
 */
final class DetectorResult {
    private final BitMatrix bits;
    private final List<ResultPoint[]> points;

    DetectorResult(BitMatrix bits, List<ResultPoint[]> points) {
        this.bits = bits;
        this.points = points;
    }

    BitMatrix getBits() {
        return bits;
    }

    List<ResultPoint[]> getPoints() {
        return points;
    }
}
