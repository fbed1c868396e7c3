package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.framework.factory.bean.ClientReporter;

/** Asks the store for an app's record (null asks for the store's own). */
public class AppInfoRequest extends ClientReporter {
    public String packageName;

    public AppInfoRequest(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getMethod() {
        return StringDecoder._se_v1("").intern();
    }
}
