/*
 * Turns a decoded EAN-13 barcode into an ISBN scan result, or returns null when the frame does not
 * qualify.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.support.BaseParser;
import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

// Parses ISBN numbers from EAN-13 results.
public final class IsbnParser extends BaseParser {
    @Override
    public HmsScan parse(ScanFrame result) {
        if (BaseParser.convertFormat(result.getFormat()) != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }
        String text = BaseParser.extractText(result);
        if (text.length() != 13) {
            return null;
        }
        // A 13-character EAN-13 qualifies only if it starts with one of two fixed prefixes;
        // anything else gives null.
        if (!text.startsWith(StringDecoder._se_v1("").intern()) && !text.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        }
        // The raw text goes in first and the extracted text third, tagged ISBN_NUMBER_FORM; the
        // last two arguments are null.
        return new HmsScan(result.getText(), BaseParser.convertFormat(result.getFormat()), text, HmsScan.ISBN_NUMBER_FORM, result.getRawBytes(), BaseParser.convertPoints(result.getPoints()), null, null);
    }
}
