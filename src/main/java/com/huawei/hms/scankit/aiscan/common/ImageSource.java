/*
 * Wraps a luminance array in a window (left, top, width, height) over rows that lie dataWidth
 * bytes apart. getRow and getMatrix copy pixels out of that window, and crop builds a new window
 * over the same array without copying it.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * The luminance (grey) values of an image, one byte a pixel, row by row.
 */
public final class ImageSource {
    private final byte[] luminances;
    private final int dataWidth;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public ImageSource(byte[] luminances, int width, int height) {
        this(luminances, width, 0, 0, width, height);
    }

    private ImageSource(byte[] luminances, int dataWidth, int left, int top, int width, int height) {
        this.luminances = luminances;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Reuses row when it holds at least width bytes and allocates otherwise; e.g. dataWidth 100,
     * left 10, top 5 and y 2 read from index (5+2)*100+10 = 710.
     */
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, (top + y) * dataWidth + left, row, 0, width);
        return row;
    }

    public byte[] getMatrix() {
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(luminances, (top + y) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    /**
     * The offsets add to this window's own, so cropping at (3, 4) inside a window at (10, 5)
     * starts at (13, 9).
     */
    public ImageSource crop(int left, int top, int width, int height) {
        return new ImageSource(luminances, dataWidth, this.left + left, this.top + top, width, height);
    }
}
