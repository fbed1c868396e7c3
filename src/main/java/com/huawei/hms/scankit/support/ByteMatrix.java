/*
 * Stores a grid of bytes as height rows of width cells, addressed by (x, y) with x picking the
 * column and y the row. The getter and both setters share one bounds check and throw
 * ArrayIndexOutOfBoundsException for cells outside the grid. fill overwrites every cell, and
 * toString renders each row as one line, choosing a text per cell by whether it holds 0, 1 or
 * another value.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.ArrayChecks;

import java.util.Arrays;

/**
 * Internal representation of 2D matrix of bytes.
 */
public final class ByteMatrix {

    private final byte[][] matrix;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Rows come first, so the array is indexed [y][x]; every cell starts at 0, and a negative
        // width or height throws NegativeArraySizeException.
        matrix = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte getValue(int x, int y) {
        try {
            // The row is checked before matrix[y] is used for the column check, so a bad y never
            // reaches matrix[y]; any miss throws ArrayIndexOutOfBoundsException to the caller.
            if (ArrayChecks.isValidIndex(matrix, y) && ArrayChecks.isValidIndex(matrix[y], x)) {
                return matrix[y][x];
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public void fill(byte value) {
        for (byte[] bytes : matrix) {
            Arrays.fill(bytes, value);
        }
    }

    public void setValue(int x, int y, int value) {
        try {
            if (ArrayChecks.isValidIndex(matrix, y) && ArrayChecks.isValidIndex(matrix[y], x)) {
                // The cast keeps only the low 8 bits: 1 stays 1, 255 becomes -1 and 256 becomes 0.
                matrix[y][x] = (byte) value;
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

    }

    public void setValue(int x, int y, boolean value) {
        try {
            if (ArrayChecks.isValidIndex(matrix, y) && ArrayChecks.isValidIndex(matrix[y], x)) {
                // true is stored as 1 and false as 0, the two values toString renders with their
                // own text.
                matrix[y][x] = (byte) (value ? 1 : 0);
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix and skip the
     * bounds checks.
     */
    public byte[][] getMatrix() {
        return matrix;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // The capacity is only a starting size; the builder grows if the appended texts are
        // longer.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = matrix[y];
            for (int x = 0; x < width; ++x) {
                // Each cell's text is chosen by its value: 0, 1, or anything else, such as the -1
                // left by setValue(x, y, 255).
                switch (bytesY[x]) {
                    case 0:
                        String zeroText = StringDecoder._se_v1("").intern();
                        result.append(zeroText);
                        break;
                    case 1:
                        String oneText = StringDecoder._se_v1("").intern();
                        result.append(oneText);
                        break;
                    default:
                        String otherText = StringDecoder._se_v1("").intern();
                        result.append(otherText);
                        break;
                }
            }
            // Every row, the last included, ends with a newline.
            result.append('\n');
        }
        return result.toString();
    }

}
