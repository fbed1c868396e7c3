/*
 * Holds one decoded code's text, raw bytes, corner points and format, all set once in the
 * constructor.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A decoded code: its text, raw bytes, corner points and format.
 */
public final class ScanFrame {
    private final String text;
    private final byte[] rawBytes;
    private final ResultPoint[] points;
    private final BarcodeFormat format;

    /**
     * The arrays are stored as given, and the getters return the same references, so later changes
     * by the caller show through.
     */
    public ScanFrame(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getPoints() {
        return points;
    }

    public BarcodeFormat getFormat() {
        return format;
    }
}
