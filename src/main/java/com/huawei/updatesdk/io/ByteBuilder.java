/*
 * Collects bytes in a growable array and turns them into a string, and also renders byte arrays as
 * uppercase hex text. Callers call append one or more times before decode, because decode returns
 * null while nothing has been appended.
 */
package com.huawei.updatesdk.io;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteBuilder {
    /**
     * Sets only the starting array length and is never updated after the buffer grows.
     */
    private int capacity = 1024;
    private byte[] buffer = new byte[capacity];
    private int size = 0;

    /**
     * Each byte becomes two characters, high nibble first, so the output is exactly twice the
     * input length. For example, byte -1 gives "FF" because (-1 >>> 4) & 15 and -1 & 15 are both
     * 15. An empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] chars = new char[(bytes.length * 2)];
        int length = bytes.length;
        int i = 0;
        int pos = 0;
        while (i < length) {
            int value = bytes[i];
            int next = pos + 1;
            chars[pos] = hexDigits[(value >>> 4) & 15];
            pos = next + 1;
            chars[next] = hexDigits[value & 15];
            i++;
        }
        return String.valueOf(chars);
    }

    public String decode() {
        if (this.size <= 0) {
            return null;
        }
        try {
            // The charset name comes from the decoder call, and an unsupported charset also makes
            // this method return null.
            return new String(this.buffer, 0, this.size, StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public void append(byte[] bytes, int count) {
        if (count > 0) {
            // With length 1024, size 1000 and count 100, only 24 bytes are free, so the new array
            // length is (1024 + 100) << 1 = 2248.
            if (this.buffer.length - this.size < count) {
                // grow to twice the combined length
                byte[] newBuffer = new byte[((this.buffer.length + count) << 1)];
                // Only the first size bytes are live, so only they are copied before the new bytes
                // are placed after them.
                System.arraycopy(this.buffer, 0, newBuffer, 0, this.size);
                System.arraycopy(bytes, 0, newBuffer, this.size, count);
                this.buffer = newBuffer;
            } else {
                System.arraycopy(bytes, 0, this.buffer, this.size, count);
            }
            this.size += count;
        }
    }
}
