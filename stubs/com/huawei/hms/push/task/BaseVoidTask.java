// Stand-in for HMS Core's push task framework base (it runs a task over IPC and calls doExecute with the answer).
package com.huawei.hms.push.task;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

public abstract class BaseVoidTask {
    private final String uri;

    public BaseVoidTask(String uri, String appPkgName, String appCertOrRefreshToken) {
        this.uri = uri;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode responseError, String reqCreateTime,
            TaskCompletionSource<Void> taskCompletionSource);

    public String getUri() {
        return uri;
    }

    public int getApiLevel() {
        return 1;
    }

    public int getMinApkVersion() {
        return 0;
    }
}
