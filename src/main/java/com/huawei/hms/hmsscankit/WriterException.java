package com.huawei.hms.hmsscankit;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Thrown when a code cannot be built from the given contents and options.
 */
public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }

    public WriterException(String message, String format) {
        super(message + StringDecoder._se_v1("").intern() + format + StringDecoder._se_v1("").intern());
    }
}
