package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;

/** Push analytics; no analytics channel is bundled, so the exit of a task is not reported. */
public final class PushBiUtil {
    private PushBiUtil() {}

    public static void reportExit(Context context, String uri, ResponseErrorCode error) {
    }
}
