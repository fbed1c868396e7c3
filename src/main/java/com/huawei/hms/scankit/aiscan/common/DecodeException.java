package com.huawei.hms.scankit.aiscan.common;

import apkmanager.stringen.v1.StringDecoder;

/**
 * A code was found but its error correction could not restore it.
 */
public final class DecodeException extends ScanException {
    private DecodeException() {
        super(StringDecoder._se_v1("").intern());
    }

    public static DecodeException getInstance() {
        return new DecodeException();
    }
}
