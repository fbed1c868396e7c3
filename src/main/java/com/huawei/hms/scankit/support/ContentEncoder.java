/*
 * Chooses and runs the six encodation modes (ASCII, C40, Text, X12, EDIFACT, Base256, as named by
 * the constants) to turn a message into a string of codewords. encode builds one encoder per mode,
 * indexed by the mode constants, and gives them a shared EncoderContext. After every encoder call,
 * encode switches to whatever mode the context reports through its last-check value. chooseMode is
 * a look-ahead cost estimator: it keeps running per-mode costs and compares them through
 * computeMinimums and sumBytes, using the character-class predicates at the end to price each
 * character. Once encoding ends, encode fills the remaining symbol capacity with pad codewords
 * from nextChar.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.Fd;
import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.ArrayChecks;

import java.util.Arrays;

public final class ContentEncoder {
    /**
     * Mode numbers double as indexes into the cost arrays in chooseMode and into the encoder array
     * in encode, so their order must not change.
     */
    private static final int ASCII_ENCODE = 0;
    private static final int C40_ENCODE = 1;
    private static final int TEXT_ENCODE = 2;
    private static final int X12_ENCODE = 3;
    private static final int EDIFACT_ENCODE = 4;
    private static final int BASE256_ENCODE = 5;

    /**
     * Cost charged up front for latching back to ASCII when the current mode is not ASCII.
     */
    private static final float LATCH_MODE = 1.0f;

    // Randomises a pad codeword by its position in the symbol.
    private static char nextChar(char ch, int position) {
        // The offset runs 1..253. For position 1 it is 149 % 253 + 1 = 150, so pad 129 becomes 279
        // - 254 = 25. Position 2 gives 46, and 129 + 46 = 175 stays as is.
        int pseudoRandom = ((149 * position) % 253) + 1;
        int tempVariable = ch + pseudoRandom;
        return (char) (tempVariable <= 254 ? tempVariable : tempVariable - 254);
    }
    /**
     * Counts consecutive digits from startPos. It returns 0 when startPos is past the end or that
     * character is not a digit; for "12a3" from 0 it returns 2.
     */
    public static int countDigits(CharSequence msg, int startPos) {
        int digitCount;
        digitCount = 0;
        int len = msg.length();
        int idx = startPos;
        if (idx < len) {
            char ch = msg.charAt(idx);
            // idx < len is checked because ch is not refreshed after the last character, so
            // without it a trailing digit would be counted forever.
            while (isDigit(ch) && (idx < len)) {
                digitCount++;
                idx++;
                if (idx < len) {
                    ch = msg.charAt(idx);
                }
            }
        }
        return digitCount;
    }

    // Looks ahead from startPos and picks the encodation mode with the lowest estimated cost.
    public static int chooseMode(CharSequence msg, int startPos, int curMode) {
        // At the end of input there is nothing to weigh, so the current mode is kept.
        if (startPos >= msg.length()) {
            return curMode;
        } else {
            float[] charCounts;
            // Starting costs: staying in the current mode is free and every other mode is charged
            // its latch. From ASCII that is 1, or 1.25 for Base256. From any other mode, ASCII
            // costs 1 and the rest cost 2, or 2.25 for Base256.
            if (curMode == ASCII_ENCODE) {
                charCounts = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f};
            } else {
                charCounts = new float[]{LATCH_MODE, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f};
                // curMode must be 0..5 or this index throws.
                charCounts[curMode] = 0.0f;
            }

            int charsProcessed = 0;

            while (true) {
                int curPos = startPos + charsProcessed;
                // Input ran out before a decision, so modes are ranked on their rounded-up costs.
                // ASCII wins any tie with the minimum. Otherwise Base256, EDIFACT, Text or X12 is
                // returned only when it alone holds the minimum, and C40 is the fallback.
                if (curPos == msg.length()) {
                    byte[] charsEncoded = new byte[6];
                    int[] intCharCounts = new int[6];
                    int minCount = computeMinimums(charCounts, intCharCounts, Integer.MAX_VALUE, charsEncoded);
                    int totalTwoDCount = sumBytes(charsEncoded);
                    try {
                        if (!ArrayChecks.isValidIndex(intCharCounts, ASCII_ENCODE) || intCharCounts[ASCII_ENCODE] != minCount) {
                            if (totalTwoDCount != 1 || !ArrayChecks.isValidIndex(charsEncoded, 5) || charsEncoded[5] <= 0) {
                                if (totalTwoDCount != 1 || !ArrayChecks.isValidIndex(charsEncoded, 4) || charsEncoded[4] <= 0) {
                                    if (totalTwoDCount != 1 || !ArrayChecks.isValidIndex(charsEncoded, 2) || charsEncoded[2] <= 0) {
                                        if (totalTwoDCount != 1 || !ArrayChecks.isValidIndex(charsEncoded, 3) || charsEncoded[3] <= 0) {
                                            return C40_ENCODE;
                                        } else {
                                            return 3;
                                        }
                                    } else {
                                        return TEXT_ENCODE;
                                    }
                                } else {
                                    return 4;
                                }
                            } else {
                                return BASE256_ENCODE;
                            }
                        } else {
                            return ASCII_ENCODE;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw e;
                    }
                }

                char ch = msg.charAt(curPos);
                ++charsProcessed;
                // Each digit adds half an ASCII codeword. For "12A" the cost goes 0.5, then 1.0,
                // then ceil(1.0) + 1 = 2.
                if (isDigit(ch)) {
                    charCounts[ASCII_ENCODE] += 0.5f;
                } else if (isExtended(ch)) {
                    // Rounding up first closes any pending half digit before a non-digit is
                    // priced; an extended character then adds 2 in ASCII.
                    charCounts[ASCII_ENCODE] = (float) Math.ceil(charCounts[0]);
                    charCounts[ASCII_ENCODE] += 2.0f;
                } else {
                    charCounts[ASCII_ENCODE] = (float) Math.ceil(charCounts[0]);
                    charCounts[ASCII_ENCODE]++;
                }


                if (C40_ENCODE < charCounts.length) {
                    // C40, Text and X12 each add 2/3 of a codeword per character in their cheap
                    // set and more for characters outside it.
                    if (isUpperOrSpace(ch)) {
                        charCounts[C40_ENCODE] += 0.6666667f;
                    } else if (isExtended(ch)) {
                        charCounts[C40_ENCODE] += 2.6666667f;
                    } else {
                        charCounts[C40_ENCODE] += 1.3333334f;
                    }
                }

                if (TEXT_ENCODE < charCounts.length) {
                    if (isLowerAlnum(ch)) {
                        charCounts[TEXT_ENCODE] += 0.6666667f;
                    } else if (isExtended(ch)) {
                        charCounts[TEXT_ENCODE] += 2.6666667f;
                    } else {
                        charCounts[TEXT_ENCODE] += 1.3333334f;
                    }
                }

                if (X12_ENCODE < charCounts.length) {
                    if (isAlnumOrSep(ch)) {
                        charCounts[X12_ENCODE] += 0.6666667f;
                    } else if (isExtended(ch)) {
                        charCounts[X12_ENCODE] += 4.3333335f;
                    } else {
                        charCounts[X12_ENCODE] += 3.3333333f;
                    }
                }

                if (EDIFACT_ENCODE < charCounts.length) {
                    // EDIFACT charges 0.75 for characters from space to '^'.
                    if (isPrintableSymbol(ch)) {
                        charCounts[EDIFACT_ENCODE] += 0.75f;
                    } else if (isExtended(ch)) {
                        charCounts[EDIFACT_ENCODE] += 4.25f;
                    } else {
                        charCounts[EDIFACT_ENCODE] += 3.25f;
                    }
                }

                if (BASE256_ENCODE < charCounts.length) {

                    // isReserved always returns false, so Base256 costs exactly one codeword per
                    // character.
                    if (isReserved(ch)) {
                        charCounts[BASE256_ENCODE] += 4.0f;
                    } else {
                        charCounts[BASE256_ENCODE]++;
                    }
                }

                // A decision is tried only after four or more characters have been priced. When
                // none of the returns below fires, scanning goes on with the next character.
                if (charsProcessed >= 4) {

                    int[] intCharCounts2 = new int[6];
                    byte[] charsEncoded2 = new byte[6];
                    computeMinimums(charCounts, intCharCounts2, Integer.MAX_VALUE, charsEncoded2);
                    int totalTwoDCount2 = sumBytes(charsEncoded2);
                    try {
                        // ASCII is chosen only when its rounded cost is strictly below every other
                        // mode's.
                        if (intCharCounts2[0] < intCharCounts2[5] && intCharCounts2[ASCII_ENCODE] < intCharCounts2[1] && intCharCounts2[ASCII_ENCODE] < intCharCounts2[2] && intCharCounts2[ASCII_ENCODE] < intCharCounts2[3] && intCharCounts2[ASCII_ENCODE] < intCharCounts2[EDIFACT_ENCODE]) {
                            return ASCII_ENCODE;
                        }

                        // Base256 wins when it is cheaper than ASCII, or when none of C40, Text,
                        // X12 or EDIFACT ties the minimum.
                        if (intCharCounts2[5] < intCharCounts2[ASCII_ENCODE] || charsEncoded2[1] + charsEncoded2[2] + charsEncoded2[3] + charsEncoded2[EDIFACT_ENCODE] == 0) {
                            return BASE256_ENCODE;
                        }

                        // EDIFACT, Text and X12 are each chosen only when they alone hold the
                        // minimum.
                        if (totalTwoDCount2 == 1 && charsEncoded2[EDIFACT_ENCODE] > 0) {
                            return EDIFACT_ENCODE;
                        }

                        if (totalTwoDCount2 == 1 && charsEncoded2[2] > 0) {
                            return TEXT_ENCODE;
                        }

                        if (totalTwoDCount2 == 1 && charsEncoded2[3] > 0) {
                            return 3;
                        }
                        // C40 must lead ASCII, Base256, EDIFACT and Text by more than one
                        // codeword; without that lead another character is read instead of
                        // deciding.
                        if (intCharCounts2[C40_ENCODE] + 1 >= intCharCounts2[ASCII_ENCODE] || intCharCounts2[C40_ENCODE] + 1 >= intCharCounts2[5] || intCharCounts2[C40_ENCODE] + 1 >= intCharCounts2[EDIFACT_ENCODE] || intCharCounts2[C40_ENCODE] + 1 >= intCharCounts2[TEXT_ENCODE]) {
                            continue;
                        }

                        if (intCharCounts2[C40_ENCODE] < intCharCounts2[X12_ENCODE]) {
                            return C40_ENCODE;
                        }

                        // On a C40/X12 tie, the method scans from startPos + charsProcessed + 1.
                        // An X12 terminator met before any character outside the X12 set picks
                        // X12, otherwise C40 is picked; "AB*" gives X12, "ab*" gives C40. If C40
                        // costs more than X12, scanning simply continues.
                        if (intCharCounts2[C40_ENCODE] == intCharCounts2[X12_ENCODE]) {
                            int curLookAheadPos = startPos + charsProcessed + 1;
                            while (curLookAheadPos < msg.length()) {
                                char lookAheadChar = msg.charAt(curLookAheadPos);
                                if (isTerminator(lookAheadChar)) {
                                    return X12_ENCODE;
                                }

                                if (!isAlnumOrSep(lookAheadChar)) {
                                    break;
                                }
                                curLookAheadPos++;
                            }

                            return C40_ENCODE;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Counts the modes tied at the minimum. It reads exactly six entries, so the array needs at
     * least six.
     */
    private static int sumBytes(byte[] counts) {
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += counts[i];
        }

        return sum;
    }

    /**
     * Rounds each cost up into ints, returns the lowest, and flags each mode equal to it, clearing
     * the flags whenever a lower value appears. For costs {1.5, 2, 2, 2, 2, 2.25} the ints are {2,
     * 2, 2, 2, 2, 3}, the minimum is 2 and the flags are {1, 1, 1, 1, 1, 0}. min must start above
     * every cost, so callers pass Integer.MAX_VALUE.
     */
    private static int computeMinimums(float[] vals, int[] ints, int min, byte[] modesToUse) {
        Arrays.fill(modesToUse, (byte) 0);

        for (int i = 0; i < 6; ++i) {
            ints[i] = (int) Math.ceil(vals[i]);
            int current = ints[i];
            if (min > current) {
                min = current;
                Arrays.fill(modesToUse, (byte) 0);
            }

            if (min == current) {
                ++modesToUse[i];
            }
        }

        return min;
    }

    public static String encode(String msg, Encoding enc, CodecHint shape, CodecHint dataLen) {
        // Array order must match the mode constants, because the current mode is used directly as
        // the index.
        Encoder[] encoders = new Encoder[]{
                new AsciiEncodeMode(),
                new C40Encoder(),
                new TextSegment(),
                new X12Segment(),
                new Fd(),
                new Base256EncodeMode()
        };
        EncoderContext context = new EncoderContext(msg);
        context.setEncoding(enc);
        context.setTables(shape, dataLen);
        // When the message is wrapped in one of two decoded prefix/suffix pairs, one marker
        // codeword (236 or 237) is emitted first. The end offset is then set to 2 and the position
        // skips 7 characters.
        if (msg.startsWith(StringDecoder._se_v1("").intern()) && msg.endsWith(StringDecoder._se_v1("").intern())) {
            context.appendChar((char) 236);
            context.setEndOffset(2);
            context.pos = context.pos + 7;
        } else if (msg.startsWith(StringDecoder._se_v1("").intern()) && msg.endsWith(StringDecoder._se_v1("").intern())) {
            context.appendChar((char) 237);
            context.setEndOffset(2);
            context.pos = context.pos + 7;
        }

        int encodingMode = ASCII_ENCODE;

        // Each pass runs the encoder for the current mode. A non-negative last-check value from
        // the context becomes the new mode and is then reset, so each switch is taken once.
        while (context.hasMoreChars()) {
            if (encodingMode >= ASCII_ENCODE && encodingMode < 6) {
                encoders[encodingMode].encode(context);
            }
            if (context.getLastCheck() >= 0) {
                encodingMode = context.getLastCheck();
                context.resetLastCheck();
            }
        }

        int minLen = context.getCodewordCount();
        context.updateSymbolInfoToLength();
        int totalCodewords = context.getSymbolInfo().getDataCapacity();
        // If capacity remains and encoding ended in a mode other than ASCII, Base256 or mode 4,
        // codeword 254 is appended before padding.
        if (minLen < totalCodewords && encodingMode != 0 && encodingMode != 5 && encodingMode != 4) {
            context.appendChar((char) 254);
        }

        StringBuilder codewords = context.getCodewords();
        // The first pad is a plain 129. Every later pad is randomised by nextChar with its 1-based
        // position, so a pad placed at index 5 uses position 6.
        if (codewords.length() < totalCodewords) {
            codewords.append('\u0081');
        }

        while (codewords.length() < totalCodewords) {
            codewords.append(nextChar('\u0081', codewords.length() + 1));
        }

        return context.getCodewords().toString();
    }

    /**
     * Always throws IllegalArgumentException naming the character and its hex code. The hex digits
     * follow the first 4 - hexLength characters of a decoded constant, which is two characters for
     * 'é' (hex e9).
     */
    public static void throwInvalidChar(char c) {
        String hexCode = Integer.toHexString(c);
        String maxHexCode = StringDecoder._se_v1("").intern().substring(0, 4 - hexCode.length());
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + c + StringDecoder._se_v1("").intern() + maxHexCode + hexCode + ')');
    }

    static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * Extended characters are 128..255; every mode except Base256 prices them higher.
     */
    static boolean isExtended(char ch) {
        return ch >= 128 && ch <= 255;
    }

    /**
     * C40's cheap set: space, digits and upper-case letters.
     */
    private static boolean isUpperOrSpace(char ch) {
        return ch == ' ' || ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'Z';
    }

    private static boolean isPrintableSymbol(char ch) {
        return ch >= ' ' && ch <= '^';
    }

    /**
     * Text's cheap set: space, digits and lower-case letters.
     */
    private static boolean isLowerAlnum(char ch) {
        return ch == ' ' || ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z';
    }

    /**
     * X12's set: the three terminators, space, digits and upper-case letters.
     */
    private static boolean isAlnumOrSep(char ch) {
        return isTerminator(ch) || ch == ' ' || ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'Z';
    }

    private static boolean isReserved(char ch) {
        return false;
    }

    /**
     * Carriage return, '*' and '>' settle a C40/X12 tie in favour of X12 during chooseMode's
     * look-ahead.
     */
    private static boolean isTerminator(char ch) {
        return ch == '\r' || ch == '*' || ch == '>';
    }
}
