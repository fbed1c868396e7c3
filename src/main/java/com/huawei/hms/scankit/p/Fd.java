/*
 * Packs message characters into a 6-bit form, four values to three 8-bit output characters. encode
 * reads characters from the shared context, maps each to a 6-bit value and emits a packed group
 * whenever four are buffered; it stops early when ContentEncoder.chooseMode selects another mode.
 * A terminator value is then appended, and the final partial group is flushed against the symbol's
 * remaining capacity, with the context's lastCheck reset to 0.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ContentEncoder;
import com.huawei.hms.scankit.support.Encoder;
import com.huawei.hms.scankit.support.EncoderContext;

import apkmanager.stringen.v1.StringDecoder;

public final class Fd implements Encoder {
    /**
     * Builds a 24-bit number from up to four values and emits one character per input value,
     * capped at three; e.g. values 1,2,3,4 give 0x420C4, output 0x04, 0x20, 0xC4, while a single
     * value yields only its top byte.
     */
    private static String a(CharSequence groupBuffer, int pos) {
        final int temp = groupBuffer.length() - pos;
        if (temp == 0) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        char char0 = groupBuffer.charAt(pos); //6bit
        char char1 = temp >= 2 ? groupBuffer.charAt(pos + 1) : 0; //6bit
        char char2 = temp >= 3 ? groupBuffer.charAt(pos + 2) : 0; //6bit
        char char3 = temp >= 4 ? groupBuffer.charAt(pos + 3) : 0; //6bit
        int v = (char0 << 18) + (char1 << 12) + (char2 << 6) + char3; //计算bit对应位置值
        char outputChar0 = (char) ((v >> 16) & 0xFF);
        char outputChar1 = (char) ((v >> 8) & 0xFF);
        char outputChar2 = (char) ((v) & 0xFF);
        StringBuilder sb = new StringBuilder(3);
        sb.append(outputChar0);
        if (temp >= 2) {
            sb.append(outputChar1);
        }
        if (temp >= 3) {
            sb.append(outputChar2);//最多3个字符
        }
        return sb.toString();
    }

    /**
     * Space through '?' keep their code and '@' through '^' subtract 64, so 'A' becomes 1; any
     * other character goes to throwInvalidChar.
     */
    private static void a(char c, StringBuilder decodedBuffer) {
        if (c >= ' ' && c <= '?') {
            decodedBuffer.append(c);
        } else if (c >= '@' && c <= '^') {
            decodedBuffer.append((char) (c - 64));
        } else {
            ContentEncoder.throwInvalidChar(c);
        }
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder decodedBuffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();
            a(c, decodedBuffer);
            context.pos++;
            // After emitting a full group, the mode is re-evaluated at the new position and the
            // loop exits if 4 is no longer chosen.
            if (decodedBuffer.length() >= a()) {
                context.appendString(a(decodedBuffer, 0));
                decodedBuffer.delete(0, a());
                if (ContentEncoder.chooseMode(context.getMessage(), context.pos, a()) != a()) {
                    context.setLastCheck(0);
                    break;
                }
            }
        }
        // The terminator joins the leftover values, so the flush always sees at least one value.
        decodedBuffer.append('\u001F');// terminator
        a(context, decodedBuffer);
    }

    public int a() {
        return 4;
    }

    private static void a(EncoderContext context, CharSequence buffer) {
        int bufferStart = 0;
        try {
            int temp = buffer.length();
            if (temp == bufferStart) {
                return;
            }
            // A buffer holding only the terminator writes nothing when, after growing the symbol
            // by one codeword if needed, the remaining characters fit and at most two codewords
            // stay free.
            if (temp != 1) {
                if (temp > 4) {
                    throw new IllegalStateException(StringDecoder._se_v1("").intern());
                }
            } else {
                context.updateSymbolInfoToLength();
                int availableSpace = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                int remainingChars = context.getRemainingChars();
                if (remainingChars > availableSpace) {
                    context.updateSymbolInfo(context.getCodewordCount() + 1);
                    availableSpace = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                }
                if (remainingChars <= availableSpace && availableSpace <= 2) {
                    return;
                }
            }

            // Counts the buffered values excluding the terminator.
            int availableLength = temp - 1;
            String encoded = a(buffer, bufferStart);
            boolean endOfSymbolReached = !context.hasMoreChars();
            boolean restInLatch = endOfSymbolReached && availableLength <= 2;
            if (availableLength <= 2) {
                context.updateSymbolInfo(context.getCodewordCount() + availableLength);
                int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                // With three or more codewords still free, the packed group is written instead of
                // rewinding.
                if (available >= 3) {
                    restInLatch = false;
                    context.updateSymbolInfo(context.getCodewordCount() + encoded.length());
                }
            }
            // Rewinding pos makes those characters count as not yet consumed, and the symbol info
            // is cleared.
            if (restInLatch) {
                context.clearSymbolInfo();
                context.pos -= availableLength;
            } else {
                context.appendString(encoded);
            }
        } finally {
            context.setLastCheck(bufferStart);
        }
    }
}
