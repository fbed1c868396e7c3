package com.huawei.hms.ml.scan;

import apkmanager.stringen.v1.StringDecoder;

import android.graphics.Bitmap;

/**
 * Options of a code bitmap build: margin, colours, a logo (QR only) and the QR error correction level.
 */
public class HmsBuildBitmapOption {
    public int margin = 1;
    public int bimapColor = -1;
    public int bitmapBackgroundColor = -1;
    public Bitmap logoBitmap;
    public ErrorCorrectionLevel QRErrorCorrection;

    /** A QR error correction level, named as the QR encoder reads it. */
    public enum ErrorCorrectionLevel {
        L(StringDecoder._se_v1("").intern()), M(StringDecoder._se_v1("").intern()), Q(StringDecoder._se_v1("").intern()), H(StringDecoder._se_v1("").intern());

        public final String value;

        ErrorCorrectionLevel(String value) {
            this.value = value;
        }
    }
}
