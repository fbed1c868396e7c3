/*
 * Wraps an ImageSource and binarizes it with one global threshold, the mean luminance. The
 * threshold is computed anew on each call: over a single row in getRow, and over the whole image
 * in getMatrix. Width and height come from the ImageSource, and derive wraps another source the
 * same way.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.ImageSource;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.p.BitMatrix;

/**
 * An image to read codes from, binarized by the mean luminance: a pixel darker than the mean is black.
 */
public final class LuminanceSource {
    private final ImageSource imageSource;

    public LuminanceSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    public LuminanceSource derive(ImageSource source) {
        return new LuminanceSource(source);
    }

    public int getWidth() {
        return imageSource.getWidth();
    }

    public int getHeight() {
        return imageSource.getHeight();
    }

    public BitArray getRow(int y, BitArray row) throws NotFoundException {
        int width = getWidth();
        // A passed row that is wide enough is cleared and reused; otherwise a new row is made.
        if (row == null || row.getSize() < width) {
            row = new BitArray(width);
        } else {
            row.clear();
        }
        byte[] luminances = imageSource.getRow(y, null);
        int threshold = threshold(luminances, width);
        for (int x = 0; x < width; x++) {
            // Luminance is read unsigned, and only a pixel strictly below the mean is set as
            // black.
            if ((luminances[x] & 0xFF) < threshold) {
                row.set(x);
            }
        }
        return row;
    }

    public BitMatrix getMatrix() throws NotFoundException {
        int width = getWidth();
        int height = getHeight();
        byte[] luminances = imageSource.getMatrix();
        // The threshold covers the whole array, while the loop reads width * height entries in
        // row-major order, y * width + x.
        int threshold = threshold(luminances, luminances.length);
        BitMatrix matrix = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((luminances[y * width + x] & 0xFF) < threshold) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }

    private static int threshold(byte[] luminances, int count) throws NotFoundException {
        int min = 255;
        int max = 0;
        long sum = 0;
        for (int i = 0; i < count; i++) {
            int value = luminances[i] & 0xFF;
            min = Math.min(min, value);
            max = Math.max(max, value);
            sum += value;
        }
        // The count == 0 test runs after the loop, which does nothing in that case. The test also
        // rejects contrast under 24 levels, such as pixels that all lie between 100 and 120.
        if (count == 0 || max - min < 24) {
            // a flat image holds no code
            throw NotFoundException.getInstance();
        }
        // The mean is truncated: a sum of 250 over 3 pixels gives 83. The long sum keeps large
        // images from overflowing.
        return (int) (sum / count);
    }
}
