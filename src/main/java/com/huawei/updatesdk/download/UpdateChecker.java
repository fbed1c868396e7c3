/*
 * Starts an update query and routes its result to a single static OtaUpdateListener. checkUpdate
 * builds an AppInfoRequest and hands it to TaskManager with a callback that remembers whether the
 * check was manual. notifyResult then calls exactly one listener method, and for automatic checks
 * that find an update it also forwards the server URL to a verifier.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.grs.VerifierFactory;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.support.framework.factory.bean.Bean;
import com.huawei.updatesdk.support.framework.factory.bean.ClientReporter;
import com.huawei.updatesdk.service.appmgr.bean.AppInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResult;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateListener;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

public class UpdateChecker {
    /**
     * Shared by all checks, so set it before checkUpdate, because results that arrive while it is
     * null are dropped.
     */
    private static OtaUpdateListener listener;

    public static void setListener(OtaUpdateListener listener) {
        UpdateChecker.listener = listener;
    }

    public static void checkUpdate(boolean manual) {
        String serviceZone = null;
        // Only manual checks pass the package name, and automatic checks send null.
        if (manual) {
            serviceZone = OtaUpdateManager.getInstance().getPackageName();
        }
        AppInfoRequest request = new AppInfoRequest(serviceZone);
        TaskManager.createTask(request, new ResponseCallback(manual));
    }

    private static class ResponseCallback
            implements com.huawei.updatesdk.support.framework.factory.bean.ResponseCallback {

        private boolean manual;

        public ResponseCallback(boolean manual) {
            this.manual = manual;
        }

        @Override
        public void prePostResult(ClientReporter clientReporter, Bean bean) {

        }

        @Override
        public void notifyResult(ClientReporter clientReporter, Bean bean) {
            if (UpdateChecker.listener == null) {
                return;
            }
            // A result of another type, or one with no AppInfo, reports no update. A failed
            // AppInfoResult reports failure with its response code.
            if (bean instanceof AppInfoResult) {
                AppInfoResult response = (AppInfoResult) bean;
                if (!response.isSuccess()) {
                    UpdateChecker.listener.onCheckFailed(bean.getResponseCode());
                } else {
                    AppInfo appInfo = response.getAppInfo();
                    if (appInfo == null) {
                        UpdateChecker.listener.onNoUpdate(bean.getResponseCode());
                        return;
                    }
                    // Only automatic checks push the returned server URL to the verifier before
                    // the listener is told.
                    if (!this.manual)
                        VerifierFactory.getVerifier(StringDecoder._se_v1("").intern()).onUrlChanged(appInfo.getServerUrl());
                    UpdateChecker.listener.onUpdateAvailable(appInfo);
                }
            } else {
                UpdateChecker.listener.onNoUpdate(bean.getResponseCode());
            }
        }
    }
}
