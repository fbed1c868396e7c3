/*
 * Template for one push platform request: a subclass supplies validation, execution, status
 * objects and the service intent, and process() ties them together so that each call ends in
 * exactly one onStatus call. The task's state is the app credentials, the package the request is
 * for, the request factory and the scheduler handed in at construction.
 */
package com.meizu.cloud.pushsdk.platform.register;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;

import java.util.concurrent.ScheduledExecutorService;

/** A push platform task: checked, run, and its status handed on. */
public abstract class BasePushTask {
    protected Context context;
    protected String appId;
    protected String appKey;
    protected String targetPackage;
    protected PushRequestFactory requestFactory;
    protected ScheduledExecutorService executorService;
    protected boolean checkCache;
    protected boolean smallIconSupported;

    protected BasePushTask(Context context, String appId, String appKey, PushRequestFactory requestFactory,
                           ScheduledExecutorService executorService) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        // Defaults to the calling app's own package; setTargetPackage replaces it when the task
        // acts for another package.
        this.targetPackage = context.getPackageName();
        this.requestFactory = requestFactory;
        this.executorService = executorService;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /** An invalid task reports its invalid status; a valid one runs and reports its result. */
    public void process() {
        // An invalid task never reaches executeTask; it reports whatever createStatus builds
        // instead.
        if (!isValid()) {
            onStatus(createStatus());
            return;
        }
        BasicPushStatus status = executeTask();
        // A null result from executeTask is reported as createFailedStatus, so onStatus never
        // receives null from here.
        onStatus(status != null ? status : createFailedStatus());
    }

    protected Intent[] buildIntents() {
        return null;
    }

    protected abstract BasicPushStatus executeTask();

    protected abstract void onStatus(BasicPushStatus status);

    protected abstract boolean isValid();

    protected abstract BasicPushStatus createStatus();

    protected abstract BasicPushStatus createFailedStatus();

    /** The intent that asks the push service for this task. */
    protected abstract Intent buildIntent();

    protected abstract int getPushType();
}
