package com.huawei.hms.scankit.aiscan.common;

/**
 * The text and the raw bytes of a decoded symbol.
 */
public final class DecoderResult {
    private final String text;
    private final byte[] rawBytes;

    public DecoderResult(String text, byte[] rawBytes) {
        this.text = text;
        this.rawBytes = rawBytes;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }
}
