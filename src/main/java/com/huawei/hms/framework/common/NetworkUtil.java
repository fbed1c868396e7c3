/*
 * Queries the active network through ConnectivityManager from a Context.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private NetworkUtil() {}

    /**
     * A null context or a missing ConnectivityManager yields null rather than an exception.
     */
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 with none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = active(context);
        // The type is returned only for a connected network, e.g. ConnectivityManager.TYPE_WIFI; a
        // network that is present but not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }
}
