/*
 * Turns an EAN-8 number into a row of 67 bar modules. Seven digits get a computed check digit, and
 * eight are checked and used as given. The row is then built from guard, digit and middle patterns
 * in a fixed order. The BitMatrix overload only lets the EAN_8 format through to the superclass
 * rendering.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.FormatException;

import java.util.Map;

public final class Ean8Writer extends UpcEanWriter {
    @Override
    public boolean[] encode(String str) {
        String str2;
        int length = str.length();
        // Seven characters are taken as data without a check digit, so one is computed and
        // appended, giving the eight characters the loops below read; a FormatException from the
        // checksum becomes an IllegalArgumentException.
        if (length == 7) {
            try {
                str = str + EanUtils.computeChecksum(str);
            } catch (FormatException e) {
                throw new IllegalArgumentException(e);
            }
        } else if (length == 8) {
            // Eight characters keep their last character as given; a false result and a
            // FormatException from the digit check both end in the same IllegalArgumentException.
            try {
                if (!EanUtils.isDigits(str)) {
                    str2 = StringDecoder._se_v1("").intern();
                    throw new IllegalArgumentException(str2);
                }
            } catch (FormatException e2) {
                str2 = StringDecoder._se_v1("").intern();
                throw new IllegalArgumentException(str2);
            }
        } else {
            // Any other length fails, with the length appended to the message.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
        }
        // EAN-8 layout: 3 start guard + 4 digits × 7 + 5 middle + 4 digits × 7 + 3 end guard = 67
        // modules.
        boolean[] zArr = new boolean[67];
        // Each appendPattern call returns how many modules it wrote, so the running sum is the
        // next write position.
        int appendPattern = OneDimensionalWriter.appendPattern(zArr, 0, EanUtils.startEndPattern, true) + 0;
        for (int i = 0; i <= 3; i++) {
            appendPattern += OneDimensionalWriter.appendPattern(zArr, appendPattern, EanUtils.digitPatterns[Character.digit(str.charAt(i), 10)], false);
        }
        int appendPattern2 = appendPattern + OneDimensionalWriter.appendPattern(zArr, appendPattern, EanUtils.middlePattern, false);
        // The right half passes true as the starting color where the left half passed false, so
        // the same digit width table gives the two halves opposite colorings.
        for (int i2 = 4; i2 <= 7; i2++) {
            appendPattern2 += OneDimensionalWriter.appendPattern(zArr, appendPattern2, EanUtils.digitPatterns[Character.digit(str.charAt(i2), 10)], true);
        }
        OneDimensionalWriter.appendPattern(zArr, appendPattern2, EanUtils.startEndPattern, true);
        return zArr;
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2, Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.EAN_8) {
            return super.encode(str, barcodeFormat, i, i2, map);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }
}
