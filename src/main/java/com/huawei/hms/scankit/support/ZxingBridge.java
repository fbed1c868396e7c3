/*
 * Copies data between the kit's BitMatrix, ResultPoint and EncodeHintType forms and their
 * com.google.zxing counterparts, reading the input without changing it. Matrices are copied cell
 * by cell over their full width and height, and points by their x and y only.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.p.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Converts matrices, points and hints between the kit's types and com.google.zxing's, for the back ends that hand
 * their work on to com.google.zxing.
 */
public final class ZxingBridge {
    private ZxingBridge() {
    }

    public static BitMatrix toBitMatrix(com.google.zxing.common.BitMatrix matrix) {
        BitMatrix out = new BitMatrix(matrix.getWidth(), matrix.getHeight());
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    out.set(x, y);
                }
            }
        }
        return out;
    }

    static com.google.zxing.common.BitMatrix toZxing(BitMatrix matrix) {
        com.google.zxing.common.BitMatrix out = new com.google.zxing.common.BitMatrix(matrix.getWidth(),
                matrix.getHeight());
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // A new zxing BitMatrix starts with every bit clear, so writing only the set cells
                // gives an exact copy.
                if (matrix.get(x, y)) {
                    out.set(x, y);
                }
            }
        }
        return out;
    }

    static ResultPoint[] toPoints(com.google.zxing.ResultPoint[] points) {
        ResultPoint[] out = new ResultPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            // Null entries stay null at the same index, so the result keeps the input's length and
            // order.
            out[i] = points[i] == null ? null : new ResultPoint(points[i].getX(), points[i].getY());
        }
        return out;
    }

    static com.google.zxing.ResultPoint toZxing(ResultPoint point) {
        return point == null ? null : new com.google.zxing.ResultPoint(point.getX(), point.getY());
    }

    /** The margin, error correction and (when named) character set hints in com.google.zxing's keys. */
    static Map<com.google.zxing.EncodeHintType, Object> toZxing(Map<EncodeHintType, ?> hints) {
        // This EnumMap is keyed by zxing's hint enum; a null hint map returns it empty rather than
        // returning null.
        Map<com.google.zxing.EncodeHintType, Object> out = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints == null) {
            return out;
        }
        // MARGIN and ERROR_CORRECTION are copied whenever the key is present, even with a null
        // value, which EnumMap accepts; their values pass through unconverted.
        if (hints.containsKey(EncodeHintType.MARGIN)) {
            out.put(com.google.zxing.EncodeHintType.MARGIN, hints.get(EncodeHintType.MARGIN));
        }
        if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            out.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, hints.get(EncodeHintType.ERROR_CORRECTION));
        }
        Object charset = hints.get(EncodeHintType.CHARACTER_SET);
        // The character set is passed as its toString text, and only when that text is non-empty;
        // any hint other than these three is dropped.
        if (charset != null && !charset.toString().isEmpty()) {
            out.put(com.google.zxing.EncodeHintType.CHARACTER_SET, charset.toString());
        }
        return out;
    }
}
