package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.push.model.PushServiceInfo;

/** Finds the push service for this client. */
public final class PushServiceFinder {

    private PushServiceFinder() {}

    /** The push service app, or null when none is installed; it refuses the client while it is disabled. */
    public static PushServiceInfo find(Context context) {
        String pkg = PackageUtils.getServicePackageName(context);
        if (pkg == null) {
            return null;
        }
        try {
            return new PushServiceInfo(pkg, !context.getPackageManager().getApplicationInfo(pkg, 0).enabled);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
