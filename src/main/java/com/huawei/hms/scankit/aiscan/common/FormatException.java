package com.huawei.hms.scankit.aiscan.common;

/**
 * A code was found but its contents break the rules of its format (for example a wrong check digit).
 */
public final class FormatException extends ScanException {
    private FormatException() {
        super("format");
    }

    public static FormatException getFormatInstance() {
        return new FormatException();
    }
}
