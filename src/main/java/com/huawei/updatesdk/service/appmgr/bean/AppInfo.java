/*
 * Holds an app's package name and server URL as public fields, filled from server JSON by
 * Bean.fromJson, which matches JSON keys to field names.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.support.framework.factory.bean.Bean;

/** The store's record of an app. */
public class AppInfo extends Bean {
    public String packageName;
    public String serverUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
