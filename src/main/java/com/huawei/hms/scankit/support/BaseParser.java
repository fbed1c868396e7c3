package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

/**
 * Base of the result parsers: each turns a decoded frame of its content form into an HmsScan, or gives null.
 */
public abstract class BaseParser {
    static final String[] EMPTY_ARRAY = new String[0];

    public abstract HmsScan parse(ScanFrame frame);

    /** The frame's text, without a leading byte order mark. */
    public static String extractText(ScanFrame frame) {
        String text = frame.getText();
        if (text == null) {
            return StringDecoder._se_v1("").intern();
        }
        return text.startsWith(StringDecoder._se_v1("").intern()) ? text.substring(1) : text;
    }

    public static int convertFormat(BarcodeFormat format) {
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        switch (format) {
            case AZTEC: return HmsScanBase.AZTEC_SCAN_TYPE;
            case CODABAR: return HmsScanBase.CODABAR_SCAN_TYPE;
            case CODE_39: return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93: return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128: return HmsScanBase.CODE128_SCAN_TYPE;
            case DATA_MATRIX: return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case EAN_8: return HmsScanBase.EAN8_SCAN_TYPE;
            case EAN_13: return HmsScanBase.EAN13_SCAN_TYPE;
            case ITF: return HmsScanBase.ITF14_SCAN_TYPE;
            case PDF_417: return HmsScanBase.PDF417_SCAN_TYPE;
            case QR_CODE: return HmsScanBase.QRCODE_SCAN_TYPE;
            case UPC_A: return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E: return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            default: return HmsScanBase.FORMAT_UNKNOWN;
        }
    }

    public static Point[] convertPoints(ResultPoint[] points) {
        if (points == null) {
            return new Point[0];
        }
        Point[] out = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null) {
                out[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
        }
        return out;
    }

    static int hexValue(char c) {
        return Character.digit(c, 16);
    }

    /** Drops the backslashes that escape the next character of a field value. */
    public static String parseFieldValue(String value) {
        if (value == null || value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
            }
            out.append(c);
        }
        return out.toString();
    }

    /** A link or value with the white space around it removed. */
    public static String normalizeValue(String value) {
        return value == null ? StringDecoder._se_v1("").intern() : value.trim();
    }

    /** The value after the first prefix in text, up to an unescaped end char; null when the prefix is absent. */
    public static String matchPrefixedField(String prefix, String text, char end, boolean trim) {
        int start = text.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int stop = start;
        while (stop < text.length() && !(text.charAt(stop) == end && (stop == start || text.charAt(stop - 1) != '\\'))) {
            stop++;
        }
        String value = parseFieldValue(text.substring(start, stop));
        return trim ? value.trim() : value;
    }
}
