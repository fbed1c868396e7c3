/*
 * Writes UPC-A codes by turning them into EAN-13 codes, which have one more leading digit, and
 * delegating to an Ean13Writer.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BarcodeWriter;
import com.huawei.hms.scankit.support.EncodeHintType;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class UpcAWriter implements BarcodeWriter {

    private final Ean13Writer a = new Ean13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.UPC_A) {
            // Prefixing '0' gives the EAN-13 form of a UPC-A number, so "12345678901" becomes
            // "012345678901" and is encoded as EAN_13.
            return this.a.encode('0' + contents, BarcodeFormat.EAN_13, width, height, map);
        }
        // Any other format is rejected with the format named in the message.
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }

}
