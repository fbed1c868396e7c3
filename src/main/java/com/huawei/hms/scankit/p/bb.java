package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitArray;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;

public final class bb implements Cloneable {
    // Packed bits, c words per row.
    private final int[] d;
    // Height in rows.
    private final int b_3;
    // Number of 32-bit words per row.
    private final int c;
    // Width in bits.
    private final int a;

    public bb(int size) {
        this(size, size);
    }

    public bb(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        this.a = width;
        this.b_3 = height;
        int rowWords = (width + 31) / 32;
        this.c = rowWords;
        this.d = new int[(rowWords * height)];
    }

    public bb(int width, int height, int rowWords, int[] bits) {
        this.a = width;
        this.b_3 = height;
        this.c = rowWords;
        this.d = bits;
    }

    private String a(String setText, String unsetText, String lineEnd) {
        StringBuilder sb = new StringBuilder(this.b_3 * (this.a + 1));
        for (int y = 0; y < this.b_3; y++) {
            for (int x = 0; x < this.a; x++) {
                sb.append(get(x, y) ? setText : unsetText);
            }
            sb.append(lineEnd);
        }
        return sb.toString();
    }

    public BitArray a(int y, BitArray row) {
        if (row == null || row.getSize() < this.a) {
            row = new BitArray(this.a);
        } else {
            row.clear();
        }
        int offset = y * this.c;
        for (int word = 0; word < this.c; word++) {
            row.setBulk(word * 32, this.d[offset + word]);
        }
        return row;
    }

    public String a(String setText, String unsetText) {
        return a(setText, unsetText, StringDecoder._se_v1("").intern());
    }

    public void clear() {
        int length = this.d.length;
        for (int i = 0; i < length; i++) {
            this.d[i] = 0;
        }
    }

    public void a(int x, int y) {
        int index = (y * this.c) + (x / 32);
        if (com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(this.d, index)) {
            int[] words = this.d;
            words[index] = (1 << (x & 31)) ^ words[index];
        }
    }

    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        if (top < 0 || left < 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (regionHeight < 1 || regionWidth < 1) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            int right = regionWidth + left;
            int bottom = regionHeight + top;
            if (bottom > this.b_3 || right > this.a) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            while (top < bottom) {
                int offset = this.c * top;
                for (int x = left; x < right; x++) {
                    int[] words = this.d;
                    int index = (x / 32) + offset;
                    words[index] = (1 << (x & 31)) | words[index];
                }
                top++;
            }
        }
    }

    public int getHeight() {
        return this.b_3;
    }

    public void b(int y, BitArray row) {
        int[] rowBits = row.getBitsArray();
        int[] words = this.d;
        int rowWords = this.c;
        System.arraycopy(rowBits, 0, words, y * rowWords, rowWords);
    }

    public boolean get(int x, int y) {
        int index = (y * this.c) + (x / 32);
        return com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(this.d, index) && ((this.d[index] >>> (x & 31)) & 1) != 0;
    }

    // Returns a copy with every bit flipped; this matrix is left unchanged.
    public bb c() {
        int[] inverted = new int[this.d.length];
        int i = 0;
        while (true) {
            int[] words = this.d;
            if (i >= words.length) {
                return new bb(this.a, this.b_3, this.c, inverted);
            }
            inverted[i] = ~words[i];
            i++;
        }
    }

    public void set(int x, int y) {
        int rowOffset = y * this.c;
        int wordOffset = x / 32;
        if (com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(this.d, rowOffset + wordOffset)) {
            int[] words = this.d;
            int index = rowOffset + wordOffset;
            words[index] = (1 << (x & 31)) | words[index];
        }
    }

    @Override
    public bb clone() {
        return new bb(this.a, this.b_3, this.c, (int[]) this.d.clone());
    }

    public int getWidth() {
        return this.a;
    }

    // Swaps rows top to bottom, applying BitArray.reverse() to each swapped row.
    public void e() {
        int width = getWidth();
        int height = getHeight();
        BitArray topRow = new BitArray(width);
        BitArray bottomRow = new BitArray(width);
        for (int i = 0; i < (height + 1) / 2; i++) {
            topRow = a(i, topRow);
            int mirrored = (height - 1) - i;
            bottomRow = a(mirrored, bottomRow);
            topRow.reverse();
            bottomRow.reverse();
            b(i, bottomRow);
            b(mirrored, topRow);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof bb)) {
            return false;
        }
        bb other = (bb) obj;
        return this.a == other.a && this.b_3 == other.b_3 && this.c == other.c && Arrays.equals(this.d, other.d);
    }

    @Override
    public int hashCode() {
        int width = this.a;
        return (((((((width * 31) + width) * 31) + this.b_3) * 31) + this.c) * 31) + Arrays.hashCode(this.d);
    }

    @Override
    public String toString() {
        return a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
