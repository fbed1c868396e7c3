package com.huawei.hms.hmsscankit;

/**
 * Thrown when a code cannot be built from the given contents and options.
 */
public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }

    public WriterException(String message, String format) {
        super(message + " (" + format + ")");
    }
}
