/*
 * Encodes a run of the message in DataMatrix X12 mode. encodeChar turns each character into one
 * value from 0 to 39, and each full group of three buffered values goes to writeTriplet from
 * C40Encoder. After every triplet, ContentEncoder.chooseMode checks whether X12 still fits from
 * the new position, and the run stops when it does not.
 */
package com.huawei.hms.scankit.support;

/**
 * DataMatrix X12 encodation (mode 3): CR, '*', '>', space, digits and upper-case letters, three to two codewords.
 */
final class X12Segment extends C40Encoder {
    @Override
    public int getEncodingMode() {
        return 3;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();
            context.pos++;
            encodeChar(c, buffer);
            if (buffer.length() % 3 == 0) {
                writeTriplet(context, buffer);
                if (ContentEncoder.chooseMode(context.getMessage(), context.pos, getEncodingMode())
                        != getEncodingMode()) {
                    context.setLastCheck(0);
                    break;
                }
            }
        }
        // Characters left over go back to ASCII; unlatch unless the symbol ends right here
        context.updateSymbolInfoToLength();
        int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
        // Each character added exactly one value, so this steps pos back over as many characters
        // as values remain in the buffer.
        context.pos -= buffer.length();
        // The unlatch is left out only when remaining characters and free codewords are equal and
        // at most 1, for example 1 and 1. With 1 and 2 the unlatch is still written.
        if (context.getRemainingChars() > 1 || available > 1 || context.getRemainingChars() != available) {
            context.appendChar('\376');
        }
        if (context.getLastCheck() < 0) {
            context.setLastCheck(0);
        }
    }

    @Override
    int encodeChar(char c, StringBuilder sb) {
        if (c == '\r') {
            sb.append('\0');
        } else if (c == '*') {
            sb.append('\1');
        } else if (c == '>') {
            sb.append('\2');
        } else if (c == ' ') {
            sb.append('\3');
        } else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 65 + 14));
        } else {
            ContentEncoder.throwInvalidChar(c);
        }
        return 1;
    }
}
