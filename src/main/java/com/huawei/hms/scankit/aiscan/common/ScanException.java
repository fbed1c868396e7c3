/*
 * Base exception for failed reads; notFound() returns a NotFoundException typed as ScanException,
 * so callers can catch one type.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A code could not be read.
 */
public class ScanException extends Exception {
    public ScanException(String message) {
        super(message);
    }

    public static ScanException withMessage(String message) {
        return new ScanException(message);
    }

    public static ScanException notFound() {
        return new NotFoundException();
    }
}
