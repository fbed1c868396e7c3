/*
 * Writes UPC-E barcodes by passing the contents, size and converted hints to ZXing's UPCEWriter
 * and converting its BitMatrix into the SDK's. Any format other than UPC_E is refused with
 * IllegalArgumentException before ZXing is called.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.BitMatrix;

import java.util.Map;

/**
 * UPC-E writer (com.google.zxing does the work).
 */
final class UPCEWriter implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (format != BarcodeFormat.UPC_E) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        return ZxingBridge.toBitMatrix(new com.google.zxing.oned.UPCEWriter().encode(contents,
                com.google.zxing.BarcodeFormat.UPC_E, width, height, ZxingBridge.toZxing(hints)));
    }
}
