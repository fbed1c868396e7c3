/*
 * Decodes one UPC/EAN barcode row. A start guard is found first, then the subclass decodes the
 * digits in decodeMiddle and finds the end guard. The row is then checked for room after the end
 * guard, for matching guards and for a valid range, and the text is checked by its check digit.
 * The static tables hold the run widths of the guards and digits; L_AND_G_PATTERNS is filled once
 * by the static block. The subclass supplies the format, the middle decoding and the guard checks.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.FormatException;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.p.OneDimensionalReader;

import java.util.Map;

/**
 * UPC/EAN tables and check digit, and the row decoding shared by the UPC/EAN readers.
 */
public abstract class EanUtils extends OneDimensionalReader {
    /**
     * findGuardPattern accepts a guard only when the average variance from patternMatchVariance is
     * below this. The second limit caps any single run, scaled by the unit bar width.
     */
    private static final float MAX_AVG_VARIANCE = 0.48f;
    private static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;

    public static final int[] startEndPattern = {1, 1, 1};
    public static final int[] middlePattern = {1, 1, 1, 1, 1};
    public static final int[][] digitPatterns = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };
    /** The L patterns, then the G patterns (the L patterns reversed). */
    public static final int[][] L_AND_G_PATTERNS = new int[20][];

    static {
        // Entry i + 10 holds digit i's widths in reverse order. For example, digit 0's {3,2,1,1}
        // becomes {1,1,2,3}.
        for (int i = 0; i < 10; i++) {
            L_AND_G_PATTERNS[i] = digitPatterns[i];
            int[] reversed = new int[4];
            for (int j = 0; j < 4; j++) {
                reversed[j] = digitPatterns[i][3 - j];
            }
            L_AND_G_PATTERNS[i + 10] = reversed;
        }
    }

    /** The check digit of the given digits. */
    public static int computeChecksum(CharSequence digits) throws FormatException {
        int sum = 0;
        // Weights alternate 3, 1, 3, … starting from the rightmost digit, because weight = 4 -
        // weight flips 3 to 1 and back.
        for (int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
            int digit = digits.charAt(i) - '0';
            // Any non-digit character lands outside 0..9 and throws instead of being summed.
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit * weight;
        }
        // Gives the digit that raises the weighted sum to a multiple of 10. For "12" the sum is
        // 2*3 + 1*1 = 7, and (1000 - 7) % 10 = 3.
        return (1000 - sum) % 10;
    }

    /** Whether the last digit is the right check digit of the ones before it. */
    public static boolean isDigits(CharSequence code) throws FormatException {
        int length = code.length();
        // An empty code has no check digit and is rejected before computeChecksum runs. A
        // non-digit last character makes check fall outside 0..9, so the comparison fails; a
        // non-digit earlier in the code throws.
        if (length == 0) {
            return false;
        }
        int check = code.charAt(length - 1) - '0';
        return computeChecksum(code.subSequence(0, length - 1)) == check;
    }

    @Override
    public ScanFrame decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws ScanException {
        // The start guard is searched from column 0 with black first. decodeMiddle appends the
        // digits to result and returns the column where the end guard search begins.
        int[] startRange = findGuardPattern(row, 0, false, startEndPattern);
        StringBuilder result = new StringBuilder(20);
        int endStart = decodeMiddle(row, startRange, result);
        int[] endRange = findStartGuard(row, endStart);
        // quietEnd is the end guard's end plus its width, and that column must still lie inside
        // the row. For example, a guard over 90..96 needs column 102 to exist.
        int quietEnd = endRange[1] + (endRange[1] - endRange[0]);
        if (quietEnd >= row.getSize() || !isMatchingPattern(startRange, endRange)
                || !isValidRange(endRange[0], endRange[1], row)) {
            throw NotFoundException.getInstance();
        }
        String text = result.toString();
        // A wrong check digit raises FormatException; a non-digit character becomes
        // NotFoundException inside validateCode.
        if (!validateCode(text)) {
            throw FormatException.getFormatInstance();
        }
        // The two result points are the centres of the start and end guards, placed on the scanned
        // row.
        return new ScanFrame(text, null, new ResultPoint[]{
            new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
            new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber)}, getBarcodeFormat());
    }

    /** Finds the runs of a guard pattern from rowOffset; gives its start and end. */
    int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern) throws NotFoundException {
        // counters holds one run width per pattern element, and counterPosition is the run now
        // being counted.
        int[] counters = new int[pattern.length];
        int width = row.getSize();
        boolean isWhite = whiteFirst;
        // Skips to the first pixel of the expected starting colour, so leading pixels of the other
        // colour are not counted.
        rowOffset = whiteFirst ? row.nextUnset(rowOffset) : row.nextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++) {
            if (row.get(x) != isWhite) {
                counters[counterPosition]++;
                continue;
            }
            // Once every run of the pattern is counted, the window is tested. If it fails, it
            // slides by two runs (one black, one white) so the colour order stays aligned. For a
            // 3-run pattern, counters[2] moves to slot 0, and the current pixel starts slot 1.
            if (counterPosition == pattern.length - 1) {
                if (PatternUtils.patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
                    return new int[]{patternStart, x};
                }
                patternStart += counters[0] + counters[1];
                System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                counters[counterPosition - 1] = 0;
                counters[counterPosition] = 0;
                counterPosition--;
            } else {
                counterPosition++;
            }
            counters[counterPosition] = 1;
            isWhite = !isWhite;
        }
        // Reaching the row end without a match means no guard lies past rowOffset.
        throw NotFoundException.getInstance();
    }

    /**
     * By default a FormatException from a non-digit character becomes NotFoundException, so
     * decodeRow reports it as not found.
     */
    protected boolean validateCode(String code) throws NotFoundException {
        try {
            return isDigits(code);
        } catch (FormatException e) {
            throw NotFoundException.getInstance();
        }
    }

    protected abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder result)
            throws NotFoundException;

    abstract BarcodeFormat getBarcodeFormat();

    /**
     * Receives the end guard's start and end columns and the row, after the quiet-zone test has
     * passed.
     */
    public abstract boolean isValidRange(int start, int end, BitArray row);

    abstract boolean isMatchingPattern(int[] startRange, int[] endRange) throws NotFoundException;

    protected abstract int[] findStartGuard(BitArray row, int rowOffset) throws NotFoundException;
}
