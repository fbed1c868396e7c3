package com.huawei.hms.ml.scan;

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
        L("L"), M("M"), Q("Q"), H("H");

        public final String value;

        ErrorCorrectionLevel(String value) {
            this.value = value;
        }
    }
}
