package com.getui.gtc.request;

import java.util.Map;

/** Told the answer of a config request: the headers and body maps, a failure, or a raw response. */
public interface ConfigCallback {
    void onSuccess(Map<String, String> headers, Map<String, String> body);

    void onFailure(Exception e);

    default void onResponse(String data) {
    }
}
