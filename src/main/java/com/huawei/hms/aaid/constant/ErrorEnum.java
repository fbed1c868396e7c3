/*
 * Maps numeric error codes to constants and turns a constant into an ApiException. fromCode scans
 * values() for the first equal code. toApiException wraps the code and the constant's name in a
 * Status.
 */
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** Known push error codes; every other code is ERROR_UNKNOWN. */
public enum ErrorEnum {
    ERROR_UNKNOWN(-1);

    private final int code;

    ErrorEnum(int code) {
        this.code = code;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        return new ApiException(new Status(code, name()));
    }
}
