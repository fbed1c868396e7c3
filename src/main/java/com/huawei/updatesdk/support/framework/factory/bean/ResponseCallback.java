package com.huawei.updatesdk.support.framework.factory.bean;

/** Told of a server request's answer: prePostResult on the worker, notifyResult on the main thread. */
public interface ResponseCallback {
    void prePostResult(ClientReporter request, Bean response);

    void notifyResult(ClientReporter request, Bean response);
}
