/*
 * Restarts the app's own push service by finding the services in this package that answer the push
 * action, then stopping and starting the first one.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

/** The app's own push service. */
public final class ContextUtils {

    private final Context context;

    private ContextUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call wraps the context in a new instance; nothing is cached.
     */
    public static ContextUtils getInstance(Context context) {
        return new ContextUtils(context);
    }

    /** Stops and starts the app's push service again. */
    public void restart() {
        Intent intent = new Intent(PackageUtils.ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        // When no service matches, this is logged as an error and nothing is started.
        if (list == null || list.isEmpty()) {
            PushLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + context.getPackageName());
            return;
        }
        // Naming the class pins the intent to the first match, so the stop and the start reach the
        // same service.
        intent.setClassName(context, list.get(0).serviceInfo.name);
        context.stopService(intent);
        context.startService(intent);
    }
}
