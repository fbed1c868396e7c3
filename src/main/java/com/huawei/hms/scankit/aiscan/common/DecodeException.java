package com.huawei.hms.scankit.aiscan.common;

/**
 * A code was found but its error correction could not restore it.
 */
public final class DecodeException extends ScanException {
    private DecodeException() {
        super("checksum");
    }

    public static DecodeException getInstance() {
        return new DecodeException();
    }
}
