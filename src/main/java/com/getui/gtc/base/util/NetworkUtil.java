/*
 * Answers whether a network is available by handing the given context to SystemUtils.
 */
package com.getui.gtc.base.util;

import android.content.Context;

import com.getui.gtc.dim.util.SystemUtils;

public final class NetworkUtil {
    private NetworkUtil() {}

    public static boolean isNetWorkAvailable(Context context) {
        return SystemUtils.isNetworkAvailable(context);
    }
}
