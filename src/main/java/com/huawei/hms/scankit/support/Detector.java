/*
 * Finds PDF417 symbols in an image already binarized by HybridBinarizer by passing its bit matrix
 * to ZXing's PDF417 detector. The rotation of the last detection is kept in a static field that
 * isMirrored and toImage read. Those two methods therefore describe only the most recent detect
 * call and must come after it. Each found symbol's corner points are returned in this SDK's point
 * type, together with the detected bits.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Binarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PDF417 detector over the binarized image (com.google.zxing does the search, in the four rotations).
 */
final class Detector {
    /**
     * Shared by all callers and threads; a detect on one thread overwrites the value that another
     * thread reads.
     */
    private static int rotation;

    private Detector() {
    }

    static DetectorResult detect(HybridBinarizer image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws NotFoundException {
        BitMatrix matrix = ZxingBridge.toZxing(image.getMatrix());
        int width = image.getWidth();
        int height = image.getHeight();
        PDF417DetectorResult result;
        try {
            // The luminance source exists only because BinaryBitmap needs a binarizer;
            // MatrixBinarizer returns the existing matrix, so no second binarization happens. Null
            // is passed as the hints, so the hints argument doesn't reach ZXing.
            result = com.google.zxing.pdf417.detector.Detector.detect(new BinaryBitmap(new MatrixBinarizer(
                    new PlanarYUVLuminanceSource(image.getLuminances(), width, height, 0, 0, width, height, false),
                    matrix)), null, multiple);
        } catch (com.google.zxing.NotFoundException e) {
            throw NotFoundException.getInstance();
        }
        rotation = result.getRotation();
        List<ResultPoint[]> points = new ArrayList<>();
        // Each entry is one symbol's corner points; with multiple set to false, ZXing returns at
        // most one.
        for (com.google.zxing.ResultPoint[] symbol : result.getPoints()) {
            points.add(ZxingBridge.toPoints(symbol));
        }
        return new DetectorResult(result.getBits(), points);
    }

    static boolean isMirrored() {
        // True for any non-zero rotation, whether 90, 180 or 270.
        return rotation != 0;
    }

    /** Where a point of the matrix turned by the found rotation lies in the width x height image. */
    static ResultPoint toImage(ResultPoint p, int width, int height) {
        // With width 100, the point (5, 20) maps to (79, 5).
        if (rotation == 90) {
            return new ResultPoint(width - 1 - p.getY(), p.getX());
        }
        if (rotation == 180) {
            // With width 100 and height 50, the point (5, 20) maps to (94, 29).
            return new ResultPoint(width - 1 - p.getX(), height - 1 - p.getY());
        }
        // Any rotation other than 90 and 180 takes this mapping; with height 50, the point (5, 20)
        // maps to (20, 44).
        return new ResultPoint(p.getY(), height - 1 - p.getX());
    }

    /** Hands the already binarized matrix to the detector. */
    private static final class MatrixBinarizer extends Binarizer {
        private final BitMatrix matrix;

        MatrixBinarizer(com.google.zxing.LuminanceSource source, BitMatrix matrix) {
            super(source);
            this.matrix = matrix;
        }

        @Override
        public BitArray getBlackRow(int y, BitArray row) {
            return matrix.getRow(y, row);
        }

        @Override
        public BitMatrix getBlackMatrix() {
            return matrix;
        }

        @Override
        public Binarizer createBinarizer(com.google.zxing.LuminanceSource source) {
            // The new source only goes to the superclass; the same matrix is shared, so every
            // binarizer made this way answers from the original bits.
            return new MatrixBinarizer(source, matrix);
        }
    }
}
