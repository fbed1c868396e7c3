package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.NetworkError;

/** Result of a request: the body on success, else the error. */
public class HttpResponse<T> {
    private final T result;
    private final NetworkError error;

    public HttpResponse(T result, NetworkError error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkError getError() {
        return error;
    }
}
