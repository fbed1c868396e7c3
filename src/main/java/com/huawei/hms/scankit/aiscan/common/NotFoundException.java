package com.huawei.hms.scankit.aiscan.common;

/**
 * No code was found where one was looked for.
 */
public final class NotFoundException extends ScanException {
    NotFoundException() {
        super("not found");
    }

    public static NotFoundException getInstance() {
        return new NotFoundException();
    }
}
