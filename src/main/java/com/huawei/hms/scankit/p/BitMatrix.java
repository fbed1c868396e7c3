/*
 * Stores a two-dimensional grid of bits packed row by row into 32-bit ints. It supports single-bit
 * access, rectangle filling, whole-row copy through BitArray, inversion, cloning, and a 180-degree
 * rotation built from getRow, reverse and setRow. Bit (x, y) lives in word y*rowSize + x/32 at bit
 * position x&31, and every accessor computes that same index, so all of them agree on the layout.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitArray;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;

public final class BitMatrix implements Cloneable {
    // Packed bits, rowSize words per row.
    private final int[] bits;
    // Height in rows.
    private final int height;
    // Number of 32-bit words per row.
    private final int rowSize;
    // Width in bits.
    private final int width;

    public BitMatrix(int size) {
        this(size, size);
    }

    public BitMatrix(int width, int height) {
        // Both sides must be at least 1. Rows are rounded up to whole words: width 33 gives 2
        // words per row, so a 33x10 matrix allocates 20 ints.
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        this.width = width;
        this.height = height;
        int rowWords = (width + 31) / 32;
        this.rowSize = rowWords;
        this.bits = new int[(rowWords * height)];
    }

    /**
     * Adopts the given array as storage without copying, so later changes to that array show
     * through in this matrix; clone and invertedCopy pass fresh arrays here.
     */
    public BitMatrix(int width, int height, int rowWords, int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowWords;
        this.bits = bits;
    }

    private String buildToString(String setText, String unsetText, String lineEnd) {
        // The capacity estimate assumes one character per cell plus one per line end; longer texts
        // just grow the builder.
        StringBuilder sb = new StringBuilder(this.height * (this.width + 1));
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                sb.append(get(x, y) ? setText : unsetText);
            }
            sb.append(lineEnd);
        }
        return sb.toString();
    }

    public BitArray getRow(int y, BitArray row) {
        // A passed row is reused, after clearing, only if it holds at least width bits; otherwise
        // a new one is allocated, so callers must use the returned row.
        if (row == null || row.getSize() < this.width) {
            row = new BitArray(this.width);
        } else {
            row.clear();
        }
        int offset = y * this.rowSize;
        for (int word = 0; word < this.rowSize; word++) {
            row.setBulk(word * 32, this.bits[offset + word]);
        }
        return row;
    }

    public String toString(String setText, String unsetText) {
        return buildToString(setText, unsetText, StringDecoder._se_v1("").intern());
    }

    public void clear() {
        int length = this.bits.length;
        for (int i = 0; i < length; i++) {
            this.bits[i] = 0;
        }
    }

    public void flip(int x, int y) {
        int index = (y * this.rowSize) + (x / 32);
        // The flip happens only when ArrayChecks accepts the word index; otherwise the call does
        // nothing.
        if (com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(this.bits, index)) {
            int[] words = this.bits;
            words[index] = (1 << (x & 31)) ^ words[index];
        }
    }

    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        // Fills the half-open rectangle [left, left+regionWidth) by [top, top+regionHeight). A
        // negative origin, an empty size, or a rectangle past the width or height throws
        // IllegalArgumentException before any bit changes.
        if (top < 0 || left < 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (regionHeight < 1 || regionWidth < 1) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            int right = regionWidth + left;
            int bottom = regionHeight + top;
            if (bottom > this.height || right > this.width) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            while (top < bottom) {
                int offset = this.rowSize * top;
                for (int x = left; x < right; x++) {
                    int[] words = this.bits;
                    int index = (x / 32) + offset;
                    words[index] = (1 << (x & 31)) | words[index];
                }
                top++;
            }
        }
    }

    public int getHeight() {
        return this.height;
    }

    public void setRow(int y, BitArray row) {
        int[] rowBits = row.getBitsArray();
        int[] words = this.bits;
        int rowWords = this.rowSize;
        // Copies exactly rowSize words, so the row's backing array must hold at least that many;
        // the target row is overwritten entirely.
        System.arraycopy(rowBits, 0, words, y * rowWords, rowWords);
    }

    public boolean get(int x, int y) {
        int index = (y * this.rowSize) + (x / 32);
        // Returns false, rather than reading, when ArrayChecks rejects the word index.
        return com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(this.bits, index) && ((this.bits[index] >>> (x & 31)) & 1) != 0;
    }

    // Returns a copy with every bit flipped; this matrix is left unchanged.
    public BitMatrix invertedCopy() {
        int[] inverted = new int[this.bits.length];
        int i = 0;
        while (true) {
            int[] words = this.bits;
            if (i >= words.length) {
                return new BitMatrix(this.width, this.height, this.rowSize, inverted);
            }
            // Whole words are inverted, including the unused high bits past width in each row's
            // last word.
            inverted[i] = ~words[i];
            i++;
        }
    }

    public void set(int x, int y) {
        int rowOffset = y * this.rowSize;
        int wordOffset = x / 32;
        if (com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(this.bits, rowOffset + wordOffset)) {
            int[] words = this.bits;
            int index = rowOffset + wordOffset;
            words[index] = (1 << (x & 31)) | words[index];
        }
    }

    @Override
    public BitMatrix clone() {
        return new BitMatrix(this.width, this.height, this.rowSize, this.bits.clone());
    }

    public int getWidth() {
        return this.width;
    }

    // Swaps rows top to bottom, applying BitArray.reverse() to each swapped row.
    public void rotate180() {
        int width = getWidth();
        int height = getHeight();
        BitArray topRow = new BitArray(width);
        BitArray bottomRow = new BitArray(width);
        // Runs (height+1)/2 times. For height 5, i takes 0, 1 and 2, and the middle row at i = 2
        // is read twice, reversed, and written back to itself. Both rows are read into the two
        // buffers before either write, so no swap reads an already overwritten row.
        for (int i = 0; i < (height + 1) / 2; i++) {
            topRow = getRow(i, topRow);
            int mirrored = (height - 1) - i;
            bottomRow = getRow(mirrored, bottomRow);
            topRow.reverse();
            bottomRow.reverse();
            setRow(i, bottomRow);
            setRow(mirrored, topRow);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BitMatrix)) {
            return false;
        }
        BitMatrix other = (BitMatrix) obj;
        // rowSize and the raw words take part, so two matrices are equal only when their packing
        // is identical.
        return this.width == other.width && this.height == other.height && this.rowSize == other.rowSize && Arrays.equals(this.bits, other.bits);
    }

    @Override
    public int hashCode() {
        int width = this.width;
        return (((((((width * 31) + width) * 31) + this.height) * 31) + this.rowSize) * 31) + Arrays.hashCode(this.bits);
    }

    @Override
    public String toString() {
        return toString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
