package com.huawei.hms.scankit.aiscan.common;

import apkmanager.stringen.v1.StringDecoder;

/**
 * A code was found but its contents break the rules of its format (for example a wrong check digit).
 */
public final class FormatException extends ScanException {
    private FormatException() {
        super(StringDecoder._se_v1("").intern());
    }

    public static FormatException getFormatInstance() {
        return new FormatException();
    }
}
