/*
 * Encodes a run of characters in Base 256 mode. It gathers characters until
 * ContentEncoder.chooseMode selects another mode, then fills in a length field when one is needed.
 * Finally it randomizes every codeword by its position in the symbol before appending it to the
 * EncoderContext.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

final class Base256EncodeMode implements Encoder {

    public int getMode() {
        return 5;
    }

    /**
     * Encode parts of the message using Base 256 encoding
     */
    @Override
    public void encode(EncoderContext context){
        StringBuilder buffer = new StringBuilder();
        // This is a placeholder for the length field, filled in below once the run length is
        // known.
        buffer.append('\0');
        while (context.hasMoreChars()) {
            buffer.append(context.currentChar());
            context.pos++;

            // The check runs after advancing, so at least one character is always taken, and
            // lastCheck 0 hands control back to mode 0.
            if(ContentEncoder.chooseMode(context.getMessage(), context.pos, this.getMode()) != this.getMode()){
                // Another mode takes over from here
                context.setLastCheck(0);
                break;
            }
        }

        final int dataCount = buffer.length() - 1;
        int lengthFieldSize = 1;
        int currentSize = context.getCodewordCount() + dataCount + lengthFieldSize;
        context.updateSymbolInfo(currentSize);
        boolean b = context.getSymbolInfo().getDataCapacity() - currentSize > 0;
        // The length is written only if input remains or the symbol has spare capacity. When the
        // run ends the message and exactly fills the symbol, the placeholder stays 0.
        if (context.hasMoreChars() || b) {
            if (dataCount <= 249) {
                buffer.setCharAt(0, (char)dataCount);
            } else if (dataCount <= 1555) {
                // Lengths from 250 to 1555 take two codewords: 300 becomes 250 then 50, and 1555
                // becomes 255 then 55.
                buffer.setCharAt(0, (char)(dataCount / 250 + 249));
                buffer.insert(1, (char)(dataCount % 250));
            } else {
                throw new IllegalStateException(StringDecoder._se_v1("").intern() + dataCount);
            }
        }

        for (int i = 0, c = buffer.length(); i < c; i++) {
            // The position is the 1-based index of the codeword about to be written, so it grows
            // by one for each character appended.
            context.appendChar(randomize255State(buffer.charAt(i), context.getCodewordCount() + 1));
        }
    }

    /**
     * 255-state randomization algorithm
     *
     * @param ch             The current character
     * @param codewordLength The position of the codeword
     * @return The values after randomization algorithm
     */

    private static char randomize255State(char ch, int codewordLength) {
        // At position 1, r = 150, so a value of 10 becomes 160 and a value of 200 becomes 350 -
        // 256 = 94.
        int r =149 * codewordLength % 255 + 1;
        int tempVariable = ch + r;
        if (tempVariable <= 255) {
            return (char)tempVariable;
        } else {
            return (char)(tempVariable - 256);
        }
    }
}
