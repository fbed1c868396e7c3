package com.meizu.cloud.pushsdk.network.error;

/** Why a request failed: an HTTP status (or 0 when no answer came), a message and the detail. */
public class NetworkError {
    private final int errorCode;
    private final String errorMessage;
    private final String detail;

    public NetworkError(int errorCode, String errorMessage, String detail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.detail = detail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDetail() {
        return detail;
    }
}
