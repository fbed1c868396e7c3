/*
 * Converts characters into C40 values (0 to 39) and packs each three values into two codewords
 * written to the EncoderContext. encode reads characters from context.pos onward and buffers their
 * values until input ends or, at a triplet boundary, ContentEncoder.chooseMode picks another mode.
 * It then calls flush, which writes complete triplets and handles one or two leftover values. Near
 * the end of input, backtrack gives characters back so the tail fits the remaining symbol
 * capacity.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Encoding logic.
 */

class C40Encoder
    implements Encoder {
    /**
     * Drops the last character's lastCWordLen values from buffer and steps pos back onto that
     * character. It re-encodes the character into temp only to learn its value count, and resets
     * the symbol info so the next update recomputes it.
     */
    private int backtrack(EncoderContext context, StringBuilder buffer, StringBuilder temp, int lastCWordLen) {
        int unwritten = buffer.length();
        buffer.delete(unwritten - lastCWordLen, unwritten);
        context.pos--;
        char c = context.currentChar();
        lastCWordLen = encodeChar(c, temp);
        context.clearSymbolInfo();
        return lastCWordLen;
    }

    /**
     * Packs three values as v1*1600 + v2*40 + v3 + 1 and splits the sum into two bytes; for 14,
     * 15, 16 the sum is 23017, giving 89 and 233. The largest sum, 64000 for three 39s, still fits
     * in 16 bits.
     */
    private static String encodeTriplet(CharSequence buffer, int start) {
        int val = buffer.charAt(start) * 1600 + buffer.charAt(start + 1) * 40 + buffer.charAt(start + 2) + 1;
        char c1 = (char) (val / 256);
        char c2 = (char) (val % 256);
        return new String(new char[]{c1, c2});
    }

    /**
     * Needs at least three values in buffer, and removes the three it writes.
     */
    static void writeTriplet(EncoderContext context, StringBuilder buffer) {
        context.appendString(encodeTriplet(buffer, 0));
        buffer.delete(0, 3);
    }

    public int getEncodingMode() {
        return 1;
    }

    /**
     * Appends the C40 values for c and returns how many were added. Space, digits and capitals
     * take one value; other characters take a shift value (0, 1 or 2) plus an index, so '!' gives
     * 1, 0 and 'a' gives 2, 1. Characters above 127 get a prefix followed by the recursive
     * encoding of c - 128.
     */
    int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\3');
            return 1;
        } else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
            return 1;
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 65 + 14));
            return 1;
        } else if (c < ' ') {
            sb.append('\0');
            sb.append(c);
            return 2;
        } else if (c >= '!' && c <= '/') {
            sb.append('\1');
            sb.append((char) (c - 33));
            return 2;
        } else if (c >= ':' && c <= '@') {
            sb.append('\1');
            sb.append((char) (c - 58 + 15));
            return 2;
        } else if (c >= '[' && c <= '_') {
            sb.append('\1');
            sb.append((char) (c - 91 + 22));
            return 2;
        } else if (c >= '`' && c <= '\u007F') {
            sb.append('\2');
            sb.append((char) (c - 96));
            return 2;
        } else {
            sb.append(StringDecoder._se_v1("").intern());
            return encodeChar((char) (c - 128), sb) + 2;
        }

    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();
            context.pos++;
            int lastCWordLen = encodeChar(c, buffer);
            // Each full triplet costs two codewords, so seven buffered values count as four
            // pending codewords.
            int unwritten = buffer.length() / 3 * 2;
            int curCodewordCount = context.getCodewordCount() + unwritten;
            context.updateSymbolInfo(curCodewordCount);
            int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;
            if (!context.hasMoreChars()) {
                StringBuilder tempBuffer = new StringBuilder();
                // At the end of input, two leftover values are kept only when exactly two
                // codewords remain; otherwise the last character is given back.
                if (buffer.length() % 3 == 2 && (remaining < 2 || remaining > 2)) {
                    lastCWordLen = backtrack(context, buffer, tempBuffer, lastCWordLen);
                }
                while (buffer.length() % 3 == 1 && (lastCWordLen <= 3 && remaining != 1 || lastCWordLen > 3)) {
                    lastCWordLen = backtrack(context, buffer, tempBuffer, lastCWordLen);
                }
                break;
            }
            if ((buffer.length() % 3 == 0) && (ContentEncoder.chooseMode(context.getMessage(), context.pos, getEncodingMode()) != getEncodingMode())) {
                context.setLastCheck(0);
                break;
            }
        }
        flush(context, buffer);
    }

    void flush(EncoderContext context, StringBuilder buffer) {
        int unwritten = buffer.length() / 3 * 2;
        int rest = buffer.length() % 3;
        int curCodewordCount = context.getCodewordCount() + unwritten;
        context.updateSymbolInfo(curCodewordCount);
        int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;
        if (rest == 2) {
            buffer.append('\0');
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                // Codeword 254 leaves the mode when more input follows.
                context.appendChar('\376');
            }
        } else if (remaining == 1 && rest == 1) {
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                context.appendChar('\376');
            }
            // The single leftover value is not written; stepping back lets the next mode encode
            // that character.
            context.pos--;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            if (remaining > 0 || context.hasMoreChars()) {
                context.appendChar('\376');
            }
        } else {

            try {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                com.huawei.hms.scankit.util.LogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }

        context.setLastCheck(0);
    }
}
