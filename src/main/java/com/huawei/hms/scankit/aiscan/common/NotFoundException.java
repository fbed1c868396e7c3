package com.huawei.hms.scankit.aiscan.common;

import apkmanager.stringen.v1.StringDecoder;

/**
 * No code was found where one was looked for.
 */
public final class NotFoundException extends ScanException {
    NotFoundException() {
        super(StringDecoder._se_v1("").intern());
    }

    public static NotFoundException getInstance() {
        return new NotFoundException();
    }
}
