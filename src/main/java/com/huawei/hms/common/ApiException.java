/*
 * Exception that carries an HMS Status.
 */
package com.huawei.hms.common;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        // The message is the status code followed by a constant, then the status message.
        super(status.getStatusCode() + StringDecoder._se_v1("").intern() + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
