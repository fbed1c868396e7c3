/*
 * Static helpers that report device, OS and network details, read from Build, Settings.Secure,
 * ConnectivityManager and CoreConfig. Helpers that need CoreConfig.context return null or a fixed
 * decoded string while it is unset. The combined device string is built on first request and
 * cached until refreshDeviceInfo rebuilds it.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.igexin.push.core.CoreConfig;

/** What the SDK reports about the device (read from the platform). */
public final class DeviceInfoUtils {
    /**
     * Volatile so a string built by one thread is seen by the others; two first calls at once may
     * each build it from the same Build values.
     */
    private static volatile String deviceInfo;

    private DeviceInfoUtils() {
    }

    /** Push is turned off: the connection queues nothing. */
    public static boolean isSuspended() {
        return !CoreConfig.pushEnabled;
    }

    /** No context yet, so no AlarmManager to set alarms with. */
    public static boolean isAlarmDisabled() {
        return CoreConfig.context == null;
    }

    public static String getDeviceTag() {
        return Build.MODEL;
    }

    public static String getContextInfo(Context context) {
        // With no context the fallback is a fixed decoded string rather than null.
        return context == null ? StringDecoder._se_v1("").intern() : context.getPackageName();
    }

    public static String getSystemInfo() {
        // Joins the release name and the SDK level with a decoded separator.
        return Build.VERSION.RELEASE + StringDecoder._se_v1("").intern() + Build.VERSION.SDK_INT;
    }

    public static String getDeviceKey() {
        // The same value as getHardwareId, so it is null while CoreConfig.context is unset.
        return getHardwareId();
    }

    public static String getHardwareId() {
        Context c = CoreConfig.context;
        // Settings.Secure.ANDROID_ID, or null with no context.
        return c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No phone-state permission is held: there is no IMEI to report. */
    public static String getImei() {
        return null;
    }

    public static String getDeviceInfo() {
        if (deviceInfo == null) {
            refreshDeviceInfo();
        }
        return deviceInfo;
    }

    public static void refreshDeviceInfo() {
        // Brand, manufacturer, model and SDK level, joined by decoded separators.
        deviceInfo = Build.BRAND + StringDecoder._se_v1("").intern() + Build.MANUFACTURER + StringDecoder._se_v1("").intern() + Build.MODEL + StringDecoder._se_v1("").intern() + Build.VERSION.SDK_INT;
    }

    public static String getNetworkType() {
        Context c = CoreConfig.context;
        if (c == null) {
            return StringDecoder._se_v1("").intern();
        }
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; otherwise the platform's
        // type name such as WIFI or MOBILE is returned.
        return info == null ? StringDecoder._se_v1("").intern() : info.getTypeName();
    }

    public static String getSignal() {
        // Returns the same fixed decoded string on every call.
        return StringDecoder._se_v1("").intern();
    }
}
