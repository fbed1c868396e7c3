package com.huawei.hms.scankit.util;

import android.content.Context;

/**
 * Context checks of the scan kit.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    /** Whether there is no context or it is a restricted one. */
    public static boolean isRestricted(Context context) {
        return context == null || context.isRestricted();
    }
}
