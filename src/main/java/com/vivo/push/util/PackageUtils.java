package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

/** Package look-ups: the push service app, and the push components of client apps. */
public final class PackageUtils {

    /** The action of the push components, hidden like the code's own uses of it. */
    static final String ACTION = StringDecoder._se_v1("").intern();

    private PackageUtils() {}

    /** The package that provides the push service: another app answering the push action (also when disabled). */
    public static String getServicePackageName(Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(new Intent(ACTION), PackageManager.GET_DISABLED_COMPONENTS);
        if (list != null) {
            for (ResolveInfo info : list) {
                String pkg = info.serviceInfo.packageName;
                if (!context.getPackageName().equals(pkg)) {
                    return pkg;
                }
            }
        }
        return null;
    }

    /** A client package is valid when it is installed, enabled and has a push receiver. */
    public static boolean isPackageValid(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            if (!info.enabled) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager()
                .queryBroadcastReceivers(new Intent(ACTION).setPackage(pkg), PackageManager.GET_DISABLED_COMPONENTS);
        return list != null && !list.isEmpty();
    }

    public static boolean isClientServiceSupported(Context context, String pkg) {
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentServices(new Intent(ACTION).setPackage(pkg), 0);
        return list != null && !list.isEmpty();
    }

    /** 1 when the push service is there to carry the app id's messages, else 0. */
    public static int getChannelType(Context context, String appId) {
        return getServicePackageName(context) != null ? 1 : 0;
    }
}
