/*
 * Produces a Code 128 bit matrix, with ZXing's Code128Writer doing the encoding. The hints are
 * converted to ZXing's types on the way in and the result back to this SDK's BitMatrix. Formats
 * other than CODE_128 are refused before any work.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.BitMatrix;

import java.util.Map;

/**
 * Code 128 writer (com.google.zxing does the work).
 */
final class Code128Writer implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (format != BarcodeFormat.CODE_128) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        // Width and height pass through unchanged; ZXing may return a wider matrix when the code
        // needs more modules than asked for.
        return ZxingBridge.toBitMatrix(new com.google.zxing.oned.Code128Writer().encode(contents,
                com.google.zxing.BarcodeFormat.CODE_128, width, height, ZxingBridge.toZxing(hints)));
    }
}
