package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;

public final class BitArray implements Cloneable {

    private int size;
    private int[] bits;
    private int[] savedBits;

    public BitArray() {
        this.size = 0;
        this.bits = new int[1];
    }

    BitArray(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    public BitArray(int size) {
        this.size = size;
        this.bits = createWords(size);
    }

    private void ensureCapacity(int size) {
        if (size > bits.length * 32) {
            int[] newBits = createWords(size);
            System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
            this.bits = newBits;
        }
    }

    /**
     * @param i bit index
     * @return whether the bit is set
     */
    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    /**
     * @param i first bit index to check
     * @return index of the next set bit, size if none, or -1 if the word index is invalid
     */
    public int nextSet(int i) {
        if (i >= size) {
            return size;
        }
        int bit = i / 32;
        if (!com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(bits, bit)) {
            return -1;
        }
        int bitnum = bits[bit] & (-1 << (i & 0x1F));
        while (bitnum == 0) {
            bit++;
            if (bit == bits.length) {
                return size;
            }
            if (com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(bits, bit)) {
                bitnum = bits[bit];
            }
        }
        int res = bit * 32 + Integer.numberOfTrailingZeros(bitnum);
        return res > size ? size : res;
    }

    /**
     * @param i first bit index to check
     * @return index of the next unset bit, size if none, or -1 if the word index is invalid
     */
    public int nextUnset(int i) {
        if (i >= size) {
            return size;
        }
        int bit = i / 32;
        if (!com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(bits, bit)) {
            return -1;
        }
        int bitnum = ~bits[bit] & (-1 << (i & 0x1F));
        while (bitnum == 0) {
            bit++;
            if (bit == bits.length) {
                return size;
            }
            if (com.huawei.hms.scankit.util.ArrayChecks.isValidIndex(bits, bit)) {
                bitnum = ~bits[bit];
            }
        }
        int res = bit * 32 + Integer.numberOfTrailingZeros(bitnum);
        return res > size ? size : res;
    }

    /**
     * @param i bit index
     */
    public void set(int i) {
        bits[i / 32] |= (1 << (i & 0x1F));
    }

    /**
     * @param i bit index
     */
    public void unset(int i) {
        bits[i / 32] &= ~(1 << (i & 0x1F));
    }

    /**
     * Replaces the 32-bit word that contains bit i.
     *
     * @param i       bit index
     * @param newBits new word value
     */
    public void setBulk(int i, int newBits) {
        bits[i / 32] = newBits;
    }

    /**
     * @param bit value of the appended bit
     */
    public void appendBit(boolean bit) {
        ensureCapacity(size + 1);
        if (bit) {
            bits[size / 32] |= 1 << (size & 0x1F);
        }
        size++;
    }

    /**
     * @param bitArray bits to append
     */
    public void appendBitArray(BitArray bitArray) {
        int otherSize = bitArray.size;
        ensureCapacity(size + otherSize);

        for (int i = 0; i < otherSize; i++) {
            appendBit(bitArray.get(i));
        }
    }

    /**
     * @param bitArray array of the same size
     */
    public void xor(BitArray bitArray) {
        if (size != bitArray.size) {
            String msg = "";
            try {
                throw new IllegalArgumentException(StringDecoder._se_v1(msg).intern());
            } catch (Exception e) {
                throw e;
            }
        }
        for (int i = 0; i < bits.length; i++) {
            bits[i] ^= bitArray.bits[i];
        }
    }

    /**
     * Appends the lowest numBits bits of value, most significant first.
     *
     * @param value   bits to append
     * @param numBits number of bits, 0 to 32
     */
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            String msg = "";
            throw new IllegalArgumentException(StringDecoder._se_v1(msg).intern());
        }
        ensureCapacity(size + numBits);
        for (int i = numBits; i > 0; i--) {
            appendBit(((value >> (i - 1)) & 0x01) == 1);
        }
    }

    /**
     * @return size in bytes, rounded up
     */
    public int getSizeInBytes() {
        return (size + 7) / 8;
    }

    /**
     * @param bitOffset first bit to read
     * @param array     target array
     * @param offset    first byte to write in array
     * @param numBytes  number of bytes to write
     */
    public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
        for (int i = 0; i < numBytes; i++) {
            int theByte = 0;
            for (int j = 0; j < 8; j++) {
                if (get(bitOffset)) {
                    theByte |= 1 << (7 - j);
                }
                bitOffset++;
            }
            array[offset + i] = (byte) theByte;
        }
    }

    /**
     * @return the underlying words
     */
    public int[] getBitsArray() {
        return bits;
    }

    /**
     * @param from   first bit, inclusive
     * @param to     last bit, exclusive
     * @param value  expected value when forAll is set
     * @param forAll whether every bit must equal value; otherwise at most a tenth of the bits may be set
     * @return boolean
     */
    public boolean isRange(int from, int to, boolean value, boolean forAll) {
        if (to < from || from < 0 || to > size) {
            try {
                throw new IllegalArgumentException();
            } catch (Exception e) {
                throw e;
            }
        }
        if (to == from) {
            return true;
        }
        int current = 0;
        to--;
        int firstInt = from / 32;
        int lastInt = to / 32;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : from & 0x1F;
            int lastBit = i < lastInt ? 31 : to & 0x1F;
            int mask = (2 << lastBit) - (1 << firstBit);

            if (!forAll) {
                int temp = bits[i] & mask;
                current += bitCount(temp);
                int medThresh = (to - from) / 10;
                if (current > medThresh) {
                    return false;
                }
            }

            if (forAll) {
                int temp = bits[i] & mask;
                int temp1 = value ? mask : 0;
                if (temp != temp1) {
                    return false;
                }
            }
        }
        return true;
    }

    public void saveState() {
        savedBits = bits.clone();
    }

    public void restoreState() {
        bits = savedBits;
    }

    private int bitCount(int x) {
        int rtn = 0;
        while (x != 0) {
            x &= x - 1;
            rtn++;
        }
        return rtn;
    }

    /**
     * @param obj Object
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BitArray)) {
            return false;
        }
        BitArray other = (BitArray) obj;
        return size == other.size && Arrays.equals(bits, other.bits);
    }

    /**
     * @return int
     */
    @Override
    public int hashCode() {
        int hashSize = 31;
        int eko = hashSize * size;
        eko += Arrays.hashCode(bits);
        return eko;
    }

    /**
     * @return size in bits
     */
    public int getSize() {
        return size;
    }

    /**
     * @return BitArray
     */
    @Override
    public BitArray clone() {
        return new BitArray(bits.clone(), size);
    }

    /**
     * @return String
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(size + (size / 8) + 1);
        for (int i = 0; i < size; i++) {
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }

    public void clear() {
        int max = bits.length;
        for (int i = 0; i < max; i++) {
            bits[i] = 0;
        }
    }

    /**
     * Sets the bits in a range.
     *
     * @param startingValue first bit, inclusive
     * @param delta         last bit, exclusive
     */
    public void setRange(int startingValue, int delta) {
        if (delta < startingValue || startingValue < 0 || delta > size) {
            try {
                throw new IllegalArgumentException();
            } catch (Exception e) {
                throw e;
            }
        }
        if (delta == startingValue) {
            return;
        }
        delta--;
        int firstInt = startingValue / 32;
        int lastInt = delta / 32;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : startingValue & 0x1F;
            int lastBit = i < lastInt ? 31 : delta & 0x1F;
            int mask = (2 << lastBit) - (1 << firstBit);
            bits[i] |= mask;
        }
    }

    /**
     * Reverses the order of the bits.
     */
    public void reverse() {
        int[] newBits = new int[bits.length];
        int size = (this.size - 1) / 32;
        int oldBitsLen = size + 1;
        for (int i = 0; i < oldBitsLen; i++) {
            long x = bits[i];
            x = ((x >> 1) & 0x55555555L) | ((x & 0x55555555L) << 1);
            x = ((x >> 2) & 0x33333333L) | ((x & 0x33333333L) << 2);
            x = ((x >> 4) & 0x0f0f0f0fL) | ((x & 0x0f0f0f0fL) << 4);
            x = ((x >> 8) & 0x00ff00ffL) | ((x & 0x00ff00ffL) << 8);
            x = ((x >> 16) & 0x0000ffffL) | ((x & 0x0000ffffL) << 16);
            newBits[size - i] = (int) x;
        }
        if (this.size != oldBitsLen * 32) {
            int leftOffset = oldBitsLen * 32 - this.size;
            int currentInt = newBits[0] >>> leftOffset;
            for (int i = 1; i < oldBitsLen; i++) {
                int nextInt = newBits[i];
                currentInt |= nextInt << (32 - leftOffset);
                newBits[i - 1] = currentInt;
                currentInt = nextInt >>> leftOffset;
            }
            newBits[oldBitsLen - 1] = currentInt;
        }
        bits = newBits;
    }

    private static int[] createWords(int size) {
        return new int[(size + 31) / 32];
    }

    public void fillGaps() {
        for (int i = 0; i < size - 1; i++) {
            if (!get(i)) {
                if (get(i + 1)) {
                    set(i);
                }
            }
        }
    }

    public void clearTrailingEdges() {
        for (int i = 0; i < size - 1; i++) {
            if (get(i)) {
                if (!get(i + 1)) {
                    unset(i);
                }
            }
        }
    }
}
