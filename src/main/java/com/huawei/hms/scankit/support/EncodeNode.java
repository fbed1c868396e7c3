package com.huawei.hms.scankit.support;

/**
 * One token of the Aztec high-level encoding: a group of bits, or a binary-shift run of bytes of the text.
 * Tokens link back to the one before them.
 */
final class EncodeNode {
    static final EncodeNode ROOT = new EncodeNode(null, 0, 0, false);

    private final EncodeNode previous;
    private final int value;
    private final int count;
    private final boolean run;

    private EncodeNode(EncodeNode previous, int value, int count, boolean run) {
        this.previous = previous;
        this.value = value;
        this.count = count;
        this.run = run;
    }

    EncodeNode getPrevious() {
        return previous;
    }

    EncodeNode addBits(int value, int bits) {
        return new EncodeNode(this, value, bits, false);
    }

    EncodeNode addRun(int start, int count) {
        return new EncodeNode(this, start, count, true);
    }

    void writeTo(BitArray bits, byte[] text) {
        if (!run) {
            bits.appendBits(value, count);
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == 0 || (i == 31 && count <= 62)) {
                // binary shift, then its length: 5 bits up to 31 bytes, else 5 zero bits and 11 bits
                bits.appendBits(31, 5);
                if (count > 62) {
                    bits.appendBits(count - 31, 16);
                } else if (i == 0) {
                    bits.appendBits(Math.min(count, 31), 5);
                } else {
                    bits.appendBits(count - 31, 5);
                }
            }
            bits.appendBits(text[value + i], 8);
        }
    }
}
