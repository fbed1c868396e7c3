/*
 * Holds the outcome of a QR encoding: the module matrix plus the mode, error-correction level,
 * version and mask pattern used. Callers fill these in one by one through setters, and only the
 * matrix can be read back.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

public final class QRCode {
    private ByteMatrix matrix;
    private Mode mode;
    private ErrorCorrectionLevel ecLevel;
    private Version version;
    /**
     * -1 means no mask has been chosen yet; valid masks are 0 to 7, as isValidMaskPattern checks.
     */
    private int maskPattern = -1;

    public static boolean isValidMaskPattern(int maskPattern) {
        return maskPattern >= 0 && maskPattern < 8;
    }

    public ByteMatrix getMatrix() {
        return this.matrix;
    }

    public void setMatrix(ByteMatrix matrix) {
        this.matrix = matrix;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setECLevel(ErrorCorrectionLevel ecLevel) {
        this.ecLevel = ecLevel;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setMaskPattern(int maskPattern) {
        this.maskPattern = maskPattern;
    }

    /**
     * Dumps mode, level, version and mask in that order, joined by fixed strings. Unset object
     * fields print as null, and an unset mask prints as -1.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(200);
        result.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());
        result.append(this.mode);
        result.append(StringDecoder._se_v1("").intern());
        result.append(this.ecLevel);
        result.append(StringDecoder._se_v1("").intern());
        result.append(this.version);
        result.append(StringDecoder._se_v1("").intern());
        result.append(this.maskPattern);
        result.append(StringDecoder._se_v1("").intern());

        return result.toString();
    }
}
