package com.huawei.updatesdk.service.appmgr.bean;

/** The answer to an AppInfoRequest: the app's record, if the store has one. */
public class AppInfoResult extends AppResponseBean {
    public AppInfo appInfo;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
