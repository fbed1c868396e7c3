/*
 * Turns a string into the bar and space runs of a CODE 39 barcode. The matrix-producing encode
 * checks the requested format and then hands off to the parent writer. encode(String) validates
 * and sizes the output in one pass over the characters and fills it in a second pass. toIntArray
 * expands each nine-bit pattern into narrow and wide widths.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * This object renders a CODE39 code as a {@link BitMatrix}.
 */
public final class Code39Writer extends OneDimensionalWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        // Any format other than CODE_39 is rejected with an IllegalArgumentException whose message
        // ends with the given format.
        if (format != BarcodeFormat.CODE_39) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern()
                + format);
        }

        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        // Input longer than 80 characters is rejected before any work is done.
        if (length > 80) {
            throw new IllegalArgumentException(
                StringDecoder._se_v1("").intern()
                    + length);
        }

        int[] widths = new int[9];
        // The 25 covers the start and stop patterns plus the gap after the start. Both use pattern
        // 148, whose widths are 1,2,1,1,2,1,2,1,1, which sum to 12, so 12 + 12 + 1 = 25. The added
        // length counts the one-module gap after each character.
        int codeWidth = 25 + length;
        String alphabet =
            StringDecoder._se_v1("").intern();
        for (int i = 0; i < length; i++) {
            int indexInString = alphabet.indexOf(contents.charAt(i));
            // A character outside the alphabet fails here, so the second pass can index the
            // patterns without checking again.
            if (indexInString < 0) {
                throw new IllegalArgumentException(
                    StringDecoder._se_v1("").intern());
            }
            toIntArray(Code39Patterns.patterns[indexInString], widths);
            for (int width : widths) {
                codeWidth += width;
            }
        }
        boolean[] result = new boolean[codeWidth];
        // the same pattern opens and closes the code
        toIntArray(148, widths);
        // Bars are true and spaces false; each returned width advances pos.
        int pos = appendPattern(result, 0, widths, true);
        int[] narrowWidth = {1};
        // A single narrow space separates each pattern from the next.
        pos += appendPattern(result, pos, narrowWidth, false);
        for (int i = 0; i < length; i++) {
            int indexInString = alphabet.indexOf(contents.charAt(i));
            toIntArray(Code39Patterns.patterns[indexInString], widths);
            pos += appendPattern(result, pos, widths, true);
            pos += appendPattern(result, pos, narrowWidth, false);
        }
        toIntArray(148, widths);
        // No gap follows the stop pattern, so pos ends exactly at codeWidth.
        appendPattern(result, pos, widths, true);

        return result;
    }

    /**
     * Reads the low nine bits from the highest down: a 0 bit gives a narrow width of 1 and a 1 bit
     * a wide width of 2. toReturn must hold at least nine entries.
     */
    private static void toIntArray(int pattern, int[] toReturn) {
        for (int i = 0; i < 9; i++) {
            int temp = pattern & (1 << (8 - i));
            toReturn[i] = temp == 0 ? 1 : 2;
        }
    }
}
