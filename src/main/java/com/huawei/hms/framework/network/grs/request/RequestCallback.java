package com.huawei.hms.framework.network.grs.request;

/** Told of each answer of a request task. */
public interface RequestCallback {
    void onResponse(GrsResponse response);
}
