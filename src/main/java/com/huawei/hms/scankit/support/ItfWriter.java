/*
 * Encodes an even-length string of digits as an ITF (interleaved two of five) barcode row. The
 * matrix-level encode accepts only BarcodeFormat.ITF and otherwise defers to OneDimensionalWriter.
 * The boolean encode writes the start pattern, then one interleaved block per digit pair, then the
 * end pattern.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class ItfWriter extends OneDimensionalWriter {
    private static final int[] endPattern;
    private static final int[] startPattern;

    static {
        // The start is four narrow elements, bar and space alternating. The end is a wide bar,
        // then a narrow space and a narrow bar.
        startPattern = new int[]{1, 1, 1, 1};
        endPattern = new int[]{3, 1, 1};
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if(format == BarcodeFormat.ITF) {
            return super.encode(contents, format, width, height, hints);
        }

        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if(length % 2 != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // For inputs over 80 digits, the message carries the rejected length.
        if(length > 80) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
        }

        // The size assumes each pair's ten widths add up to 18 modules, plus 4 for the start and 5
        // for the end. Six digits give 4 + 3 × 18 + 5 = 63 elements.
        boolean[] result = new boolean[length * 9 + 9];
        // appendPattern returns the width it wrote, so when starting at 0 its result is also the
        // next write position.
        int position = OneDimensionalWriter.appendPattern(result, 0, ItfWriter.startPattern, true);
        int i;
        for(i = 0; i < length; i += 2) {
            // A non-digit gives -1 from Character.digit, and the pattern lookup then throws
            // ArrayIndexOutOfBoundsException.
            int firstDigit = Character.digit(contents.charAt(i), 10);
            int secondDigit = Character.digit(contents.charAt(i + 1), 10);
            // interleave the bar widths of the first digit with the space widths of the second
            int[] encoding = new int[10];
            int j;
            for(j = 0; j < 5; ++j) {
                int index = j * 2;
                encoding[index] = ItfPatterns.patterns[firstDigit][j];
                encoding[index + 1] = ItfPatterns.patterns[secondDigit][j];
            }

            position += OneDimensionalWriter.appendPattern(result, position, encoding, true);
        }

        OneDimensionalWriter.appendPattern(result, position, ItfWriter.endPattern, true);
        return result;
    }
}
