/*
 * Builds user-agent strings from the app's package name and version, the Android release, the
 * device model and a fixed SDK name. getUserAgent simply forwards to buildUserAgent, which reads
 * the version through getVersionName. The formats use Locale.ROOT so the output does not depend on
 * the device locale.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class AppUtils {
    public static String getSdkName() {
        return StringDecoder.decode("").intern();
    }

    /**
     * Returns "" for a null context, or when the package manager cannot find the package, in which
     * case it also logs the NameNotFoundException. Otherwise it returns the installed versionName.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder.decode("").intern(), "", e);
            return "";
        }
    }

    public static String buildUserAgent(Context context, String prefix, String oper) {
        // Without a context, only the prefix plus a decoded suffix is formatted, with the SDK name
        // as its one argument.
        if (context == null) {
            return String.format(Locale.ROOT, prefix + StringDecoder.decode("").intern(), getSdkName());
        }
        String packageName = context.getPackageName();
        String version = getVersionName(context);
        String sysVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // The format receives six arguments in this order: package name, version, release, model,
        // SDK name, and then oper, or a decoded default when oper is null or empty.
        String formatString1 = StringDecoder.decode("").intern();
        return String.format(Locale.ROOT, formatString1 + prefix + StringDecoder.decode("").intern(), packageName, version, sysVersion, model, getSdkName(),
            TextUtils.isEmpty(oper) ? StringDecoder.decode("").intern() : oper);
    }

    public static String getUserAgent(Context context, String prefix, String oper) {
        return buildUserAgent(context, prefix, oper);
    }
}
