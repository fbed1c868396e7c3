/*
 * Encodes a message in ASCII mode, one step per encode call, moving the shared EncoderContext
 * cursor pos. Each call does one of three things: packs two digits into one codeword, writes a
 * latch codeword when ContentEncoder.chooseMode picks another mode, or writes a single character.
 * The driver must keep calling until the message is consumed.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

final class AsciiEncodeMode implements Encoder {

    public int getMode() {
        return 0;
    }

    /**
     * Encode parts of the message using Ascii encoding
     */
    @Override
    public void encode(EncoderContext context){
        // Two digits in a row share one codeword, as computed by encodePair.
        if (ContentEncoder.countDigits(context.getMessage(), context.pos) >= 2) {
            context.appendChar(encodePair(context.getMessage().charAt(context.pos), context.getMessage().charAt(context.pos + 1)));
            context.pos += 2;
        } else {
            int c = context.currentChar();
            int newMode = ContentEncoder.chooseMode(context.getMessage(), context.pos, this.getMode());

            // A mode switch writes only the latch codeword and records the new mode with
            // setLastCheck. pos is not advanced, so the next mode encodes the same character. The
            // octal latches are 230 for mode 1, 231 for 5, 239 for 2, 238 for 3 and 240 for 4.
            if (newMode != this.getMode()) {
                switch (newMode) {
                    case 1:
                        context.appendChar('\346');
                        context.setLastCheck(1);
                        return;
                    case 5:
                        context.appendChar('\347');
                        context.setLastCheck(5);
                        return;
                    case 2:
                        context.appendChar('\357');
                        context.setLastCheck(2);
                        return;
                    case 3:
                        context.appendChar('\356');
                        context.setLastCheck(3);
                        return;
                    case 4:
                        context.appendChar('\360');
                        context.setLastCheck(4);
                        return;
                    default:
                        throw new IllegalStateException(StringDecoder._se_v1("").intern() + newMode);
                }
            }

            // Extended characters cost two codewords: 235 as a shift, then c - 127, so c = 200
            // gives 235, 73. Other characters are written as c + 1, so 'A' (65) becomes 66.
            if ((ContentEncoder.isExtended((char)c))) {
                context.appendChar('\353');
                context.appendChar((char)(c - 128 + 1));
                context.pos++;
            } else {
                context.appendChar((char)(c + 1));
                context.pos++;
            }
        }
    }

    /**
     * Encode the next two digits.
     *
     * @param c1 The first digit
     * @param c2 The second digit
     */
    private static char encodePair(char c1,char c2){

        if ((ContentEncoder.isDigit(c1)) && (ContentEncoder.isDigit(c2))) {
           // For "42" this gives 4 * 10 + 2 + 130 = 172, so pairs 00 to 99 map to codewords 130 to
           // 229.
           return (char)((c1 - 48) * 10 + (c2 - 48) + 130);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + c1 + c2);
    }
}
