/*
 * Completes a push task once the service has answered. doExecute turns the response error code
 * into either a void success or an ApiException on the supplied TaskCompletionSource. It then
 * reports the outcome through PushBiUtil with this task's URI and the raw ResponseErrorCode.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public class ProfileTask extends BaseVoidTask {

    public ProfileTask(String uri, String appPkgName, String appCertOrRefreshToken) {
        super(uri, appPkgName, appCertOrRefreshToken);
    }

    @Override
    public void doExecute(PushClient client, ResponseErrorCode responseError, String reqCreateTime, TaskCompletionSource<Void> taskCompletionSource) {
        // Code 0 is the only success, and any other code fails the task.
        if (responseError.getErrorCode() ==0) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            taskCompletionSource.setResult(null);
        } else {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + responseError.getErrorCode());
            // Codes that ErrorEnum knows use its predefined exception. Unknown codes keep the
            // service's own code and reason in a new Status.
            ErrorEnum errorEnum = ErrorEnum.fromCode(responseError.getErrorCode());
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                taskCompletionSource.setException(errorEnum.toApiException());
            } else {
                taskCompletionSource.setException(new ApiException(new Status(responseError.getErrorCode(), responseError.getErrorReason())));
            }
        }
        // Reporting runs after the task has been completed, on both the success path and the
        // failure path.
        PushBiUtil.reportExit(client.getContext(), getUri(), responseError);
    }

    @Override
    public int getApiLevel() {
        return 2;
    }
    @Override
    public int getMinApkVersion() {
        return 50004300;
    }

}
