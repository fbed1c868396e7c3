/*
 * Static helpers that read the device and package environment: network type, locale, this app's
 * version, broadcast receivers, a files directory, running processes, the device brand and the
 * system version. Each method asks the platform afresh and keeps no state; several return null,
 * false or 0 instead of throwing when the platform gives nothing back.
 */
package com.meizu.cloud.pushsdk.util;

import apkmanager.stringen.v1.StringDecoder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Device, system and package facts the SDK reads. */
public class MzSystemUtils {

    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        // Null when the connectivity service or an active network is missing, for example with no
        // network connected at all.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // The country part can be empty for a locale that has only a language, leaving the
        // separator at the end.
        return locale.getLanguage() + StringDecoder._se_v1("").intern() + locale.getCountry();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static Object getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Boxed as Long from API 28 on, where getLongVersionCode exists, and as Integer below it,
        // hence the Object return type.
        return info == null ? null : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? info.getLongVersionCode() : info.versionCode);
    }

    /** The class name of the package's receiver for the action, or null. */
    public static String findReceiver(Context context, String action, String packageName) {
        Intent intent = new Intent(action).setPackage(packageName);
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // When several receivers match, only the first resolved one is returned.
        return found == null || found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean isRunningProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Matches the exact process name; a null process list gives false.
                if (p.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        intent.setAction(action);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }

    /** The system push service's package (a hidden name). */
    public static String getMzPushServicePackageName(Context context) {
        return StringDecoder._se_v1("").intern();
    }

    /** True when the device brand is the SDK's own (a hidden name). */
    public static boolean isBrandMeizu(Context context) {
        // The context is not read, which is why getFlymeVersion can pass null.
        return StringDecoder._se_v1("").intern().equalsIgnoreCase(Build.BRAND);
    }

    /** Devices whose region is set outside China use the overseas servers. */
    public static boolean isOverseas() {
        // Any country other than the fixed one counts, including an empty country code.
        return !StringDecoder._se_v1("").intern().equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** The system version in the build's display id on such a device, else 0. */
    public static int getFlymeVersion() {
        if (!isBrandMeizu(null)) {
            return 0;
        }
        Matcher m = Pattern.compile(StringDecoder._se_v1("").intern()).matcher(String.valueOf(Build.DISPLAY));
        // Only the first match counts, and its first capture group is parsed as the version
        // number.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
