/*
 * Encodes EAN-13 barcodes as a 95-module pattern. The format-checked encode hands rendering to
 * UpcEanWriter. encode(String) completes or accepts the 13 digits, then writes the start guard,
 * the six left digits in L or G patterns chosen by the first digit, the middle guard, the six
 * right digits and the end guard.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.FormatException;
import com.huawei.hms.scankit.support.EanUtils;
import com.huawei.hms.scankit.support.EncodeHintType;
import com.huawei.hms.scankit.support.OneDimensionalWriter;
import com.huawei.hms.scankit.support.UpcEanWriter;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class Ean13Writer extends UpcEanWriter {
    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.EAN_13) {
            return super.encode(str, barcodeFormat, width, height, map);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }

    @Override
    public boolean[] encode(String str) {
        // Twelve characters get their check digit appended; thirteen characters must pass
        // EanUtils.isDigits and are then used as given; any other length is rejected with the
        // length in the message.
        int length = str.length();
        if (length != 12) {
            if (length == 13) {
                try {
                    if (!EanUtils.isDigits(str)) {
                        throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                    }
                } catch (FormatException e) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
            } else {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
            }
        } else {
            try {
                str = str + EanUtils.computeChecksum(str);
            } catch (FormatException e) {
                throw new IllegalArgumentException(e);
            }
        }
        int digit = Character.digit(str.charAt(0), 10);
        // The first digit selects which left-half digits use the second code set
        int parities = Ean13Tables.FIRST_DIGIT_ENCODINGS[digit];
        // 3 start + 42 left + 5 middle + 42 right + 3 end modules make 95.
        boolean[] result = new boolean[95];
        // The count that appendPattern returns is used to advance the write position past each
        // pattern.
        int pos = OneDimensionalWriter.appendPattern(result, 0, EanUtils.startEndPattern, true) + 0;
        for (int i = 1; i <= 6; i++) {
            int code = Character.digit(str.charAt(i), 10);
            if (((parities >> (6 - i)) & 1) == 1) {
                code += 10;
            }
            pos += OneDimensionalWriter.appendPattern(result, pos, EanUtils.L_AND_G_PATTERNS[code], false);
        }
        int rightPos = pos + OneDimensionalWriter.appendPattern(result, pos, EanUtils.middlePattern, false);
        for (int i = 7; i <= 12; i++) {
            // Right-half digits pass the start-colour flag true, whereas the left half passes
            // false.
            rightPos += OneDimensionalWriter.appendPattern(result, rightPos, EanUtils.digitPatterns[Character.digit(str.charAt(i), 10)], true);
        }
        OneDimensionalWriter.appendPattern(result, rightPos, EanUtils.startEndPattern, true);
        return result;
    }
}
