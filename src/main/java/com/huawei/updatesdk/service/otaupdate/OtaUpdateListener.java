/*
 * Receives an update check's outcome: failure or no update, each with a code, or the available
 * app.
 */
package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppInfo;

public interface OtaUpdateListener {
    void onCheckFailed(int code);

    void onNoUpdate(int code);

    void onUpdateAvailable(AppInfo appInfo);
}
