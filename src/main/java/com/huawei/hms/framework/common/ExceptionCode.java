/*
 * Maps an exception from a network request to one fixed error code.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/** Error codes for the exceptions a network request can end in. */
public final class ExceptionCode {
    public static final int CHECK_FILE_ERROR = 10000100;
    public static final int UNKNOWN_HOST = 10000101;
    public static final int CONNECT_FAILED = 10000102;
    public static final int TIMEOUT = 10000103;
    public static final int SSL_ERROR = 10000104;
    public static final int INTERRUPT = 10000105;
    public static final int IO_ERROR = 10000106;
    public static final int OTHER = 10000199;

    private ExceptionCode() {}

    /**
     * Order matters: SocketTimeoutException is an InterruptedIOException, and all the earlier
     * types are IOExceptions, so each must be tested before its supertype. A null argument matches
     * no instanceof test and returns OTHER.
     */
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof SSLException) {
            return SSL_ERROR;
        }
        if (e instanceof InterruptedIOException) {
            return INTERRUPT;
        }
        if (e instanceof IOException) {
            return IO_ERROR;
        }
        return OTHER;
    }
}
