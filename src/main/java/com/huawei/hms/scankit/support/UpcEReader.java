/*
 * Decodes UPC-E barcodes as a subclass of EanUtils. decodeMiddle reads six digits, each with an L
 * or G pattern, and records which digits used G as a 6-bit mask. determineNumSysAndCheckDigit maps
 * that mask to a leading number-system digit and a trailing check digit. validateCode expands the
 * code to UPC-A before the inherited check, and isMatchingPattern tests that the start and end
 * guards agree in scale and total width.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;

public final class UpcEReader extends EanUtils {
    /**
     * Six bars of one unit each, used by findStartGuard.
     */
    private static final int[] GUARD_PATTERN = new int[]{1, 1, 1, 1, 1, 1};
    /**
     * Row index is the number system (0 or 1), and column index is the check digit. Each value is
     * the G-pattern mask that determineNumSysAndCheckDigit compares against.
     */
    public static final int[][] PARITY_PATTERNS = new int[][]{
            {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
            {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}};
    /**
     * Scratch run-length buffer reused by every decodeMiddle call on this instance.
     */
    private final int[] counters = new int[4];

    /**
     * Searches number system 0 before 1. On a hit, it prepends the system digit and appends the
     * column index as the check digit; for example, a mask found at PARITY_PATTERNS[1][3] prepends
     * '1' and appends '3'. No match throws NotFoundException.
     */
    private static void determineNumSysAndCheckDigit(StringBuilder resultString, int lgPatternFound) throws NotFoundException {
        int numSys;
        for (numSys = 0; numSys <= 1; ++numSys) {
            for (int d = 0; d < 10; ++d) {
                if (lgPatternFound == PARITY_PATTERNS[numSys][d]) {
                    resultString.insert(0, (char) (48 + numSys));
                    resultString.append((char) (48 + d));
                    return;
                }
            }
        }

        throw NotFoundException.getInstance();
    }

    /**
     * Records run lengths from rowOffset into counters, then keeps the pattern with the lowest
     * variance under 0.45, using 0.7 as the per-bar limit. It returns that pattern's index, and
     * decodeMiddle treats an index of 10 or more as a G pattern.
     */
    private int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws NotFoundException {
        PatternUtils.recordPattern(row, rowOffset, counters);
        int bestMatch = -1;
        int max = patterns.length;
        float bestVariance = 0.45F;

        int symbolScaling;
        float variance;
        for (symbolScaling = 0; symbolScaling < max; ++symbolScaling) {
            int[] pattern = patterns[symbolScaling];
            variance = PatternUtils.patternMatchVariance(counters, pattern, 0.7F);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = symbolScaling;
            }
        }

        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw NotFoundException.getInstance();
        }
    }

    /**
     * Expects at least 7 chars: index 0 is the number system and 1 to 6 are the six digits. An 8th
     * char is carried over at the end. The last of the six digits chooses the expansion layout.
     */
    public static String convertUpcEToUpcA(String upce) {
        char[] chars = new char[6];
        upce.getChars(1, 7, chars, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(upce.charAt(0));
        char lastChar = chars[5];
        String manyZero = StringDecoder._se_v1("").intern();
        String padString = StringDecoder._se_v1("").intern();
        switch (lastChar) {
            // Last digit 0 to 2: first two digits, that digit, padString, then digits three to
            // five.
            case '0':
            case '1':
            case '2':
                result.append(chars, 0, 2);
                result.append(lastChar);
                result.append(padString);
                result.append(chars, 2, 3);
                break;
            // Last digit 3: first three digits, manyZero, then digits four and five.
            case '3':
                result.append(chars, 0, 3);
                result.append(manyZero);
                result.append(chars, 3, 2);
                break;
            // Last digit 4: first four digits, manyZero, then digit five.
            case '4':
                result.append(chars, 0, 4);
                result.append(manyZero);
                result.append(chars[4]);
                break;
            // Last digit 5 to 9: first five digits, padString, then the last digit.
            default:
                result.append(chars, 0, 5);
                result.append(padString);
                result.append(lastChar);
                break;
        }

        if (upce.length() >= 8) {
            result.append(upce.charAt(7));
        }

        return result.toString();
    }

    /**
     * 译码中间的六位数字，并返回其后的偏移量
     */
    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws NotFoundException {
        int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];
        int lgPatternFound = 0;

        float min = 10000.0F;
        float max = 0.0F;

        // Stops after six digits or at the row end, so a short row can append fewer than six
        // digits.
        for (int x = 0; x < 6 && rowOffset < end; ++x) {
            int bestMatch = this.decodeDigit(row, counters, rowOffset, L_AND_G_PATTERNS);
            // bestMatch % 10 gives the digit whether the match was an L or a G entry.
            result.append((char) (48 + bestMatch % 10));
            float sum = 0.0F;

            for (int j = 0; j < L_AND_G_PATTERNS[bestMatch].length; ++j) {
                sum += (float) L_AND_G_PATTERNS[bestMatch][j];
            }

            int length = counters.length;
            // Measured width divided by the pattern's module total estimates this digit's module
            // size. min and max across the six digits feed the consistency check below.
            float curVar = (float) (counters[0] + counters[1] + counters[2] + counters[3]) / sum;
            if (curVar > max) {
                max = curVar;
            }

            if (curVar < min) {
                min = curVar;
            }

            for (int i = 0; i < length; ++i) {
                rowOffset += counters[i];
            }

            if (bestMatch >= 10) {
                // Digit x sets bit 5-x, so the first digit is the highest bit; for example, G
                // patterns on digits 0 and 2 give 0x28.
                lgPatternFound |= 1 << 5 - x;
            }
        }

        // If module sizes differ by more than 2.89 times across digits, the row is rejected as
        // distorted.
        if (max / min > 2.89) {
            throw NotFoundException.getInstance();
        } else {
            determineNumSysAndCheckDigit(result, lgPatternFound);
            return rowOffset;
        }
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override
    public boolean isValidRange(int allTopRow, int top, BitArray bitRow) {
        // Delegates to BitArray.isRange over the span from top to 2*top - allTopRow.
        return bitRow.isRange(top, top - allTopRow + top, false, true);
    }

    @Override
    protected boolean validateCode(String code) throws NotFoundException {
        return super.validateCode(convertUpcEToUpcA(code));
    }

    @Override
    boolean isMatchingPattern(int[] startLineRange, int[] endLineRange) throws NotFoundException {
        // The start guard is counted as 3 modules and the end guard as 6, so both values are
        // per-module widths. modules is their combined width divided by 9.
        double samplePointCount1 = (double) (startLineRange[1] - startLineRange[0]) / 3.0;
        double samplePointCount2 = (double) (endLineRange[1] - endLineRange[0]) / 6.0;
        double modules = (double) (endLineRange[1] - endLineRange[0] + startLineRange[1] - startLineRange[0]) / 9.0;
        // Rejects the row when the start-to-end span, in modules, rounds to more than 10.2 away
        // from 51, or when the two per-module widths differ by 20% or more. For example, a
        // 102-pixel span with 2-pixel modules rounds to 51 and passes the first test.
        return Math.abs((double) Math.round((double) (endLineRange[1] - startLineRange[0]) / modules) - 51.0) > 10.200000000000001 ? false : Math.abs(1.0 - samplePointCount1 / samplePointCount2) < 0.2;
    }

    @Override
    protected int[] findStartGuard(BitArray row, int rowOffset) throws NotFoundException {
        return findGuardPattern(row, rowOffset, true, GUARD_PATTERN);
    }
}
