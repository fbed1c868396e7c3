/*
 * Gathers device, app and network facts as strings. toAppInfo builds an AppInfo from Bundle
 * values. getNetworkType classifies the active connection through ConnectivityManager and
 * TelephonyManager. toEventMap flattens an AnalyticsEvent into an ordered key/value map. Every
 * method is static and keeps no state, and each method that takes a Context returns a fixed
 * fallback when the Context is null.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.huawei.hms.scankit.support.SafeLog;
import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public class DeviceInfo {
    /**
     * Used as the tag for SafeLog calls.
     */
    public static final String a = "";

    /**
     * A null bundle gives a default AppInfo; otherwise the package name comes from the bundle, or
     * from the Context when the bundle's value is null or empty, and that case is logged as an
     * error.
     */
    public static AppInfo toAppInfo(Context context, Bundle bundle) {
        String packageName;
        if (bundle == null) {
            return new AppInfo();
        }
        String string = bundle.getString(StringDecoder._se_v1("").intern());
        if (string == null || string.equals("")) {
            SafeLog.e(a, StringDecoder._se_v1("").intern());
            packageName = context.getPackageName();
        } else {
            packageName = string;
        }
        // The other fields are read straight from the bundle; Bundle.getBoolean yields false for
        // an absent key.
        return new AppInfo(packageName, bundle.getString(StringDecoder._se_v1("").intern()), bundle.getString(StringDecoder._se_v1("").intern()), bundle.getString(StringDecoder._se_v1("").intern()), bundle.getBoolean(StringDecoder._se_v1("").intern()), bundle.getString(StringDecoder._se_v1("").intern()));
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        String networkType = StringDecoder._se_v1("").intern();
        if (context == null) {
            return networkType;
        }
        // The permission is checked for this app's own package before the connectivity service is
        // queried; without it, the initial fallback is returned.
        boolean hasPermission = context.getPackageManager().checkPermission(StringDecoder._se_v1("").intern(), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        NetworkInfo networkInfo = null;
        if (!hasPermission) {
            return networkType;
        }
        try {
            networkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
        } catch (SecurityException unused) {
            SafeLog.e(a, StringDecoder._se_v1("").intern());
        }
        // Wi-Fi returns its own constant before any mobile handling.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return StringDecoder._se_v1("").intern();
        }
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // For mobile connections, the subtype name becomes the value that the default branch
            // below may return.
            networkType = networkInfo.getSubtypeName();
        }
        // Any connection that is neither Wi-Fi nor mobile, including no active network, returns
        // the initial fallback.
        if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return networkType;
        }
        // Mobile network: grouped by telephony network type, unknown types matched by subtype name
        switch (((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkType()) {
            // GPRS, EDGE, CDMA, 1xRTT and iDEN share one result.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return StringDecoder._se_v1("").intern();
            // The UMTS, EVDO, HSPA and eHRPD group breaks out to the shared result at the end of
            // the method.
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return StringDecoder._se_v1("").intern();
            // An unlisted network type returns the subtype name, unless that name matches one of
            // three names; those fall through to the same result as the UMTS group.
            default:
                if (!networkType.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                        && !networkType.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                        && !networkType.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                    return networkType;
                }
                break;
        }
        return StringDecoder._se_v1("").intern();
    }

    public static String getNetworkOperator(Context context) {
        // Returns an empty string for a null context, otherwise the operator that TelephonyManager
        // reports.
        return context == null ? "" : ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkOperator();
    }

    public static String b() {
        return "";
    }

    public static String e() {
        return StringDecoder._se_v1("").intern();
    }

    /* Calls a static String method found by reflection; null if the class or method is missing. */
    public static String d() {
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            return (String) cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), String.class).invoke(cls, StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so the keys come out in the order of the twenty puts
     * below, each holding the value its session getter returns.
     */
    public static LinkedHashMap<String, String> toEventMap(AnalyticsEvent session) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.p());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.getElapsed());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.t());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.r());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.b());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.q());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.g());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.getStartTime());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.s());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.o());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.n());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.c());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.d());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.h());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.j());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.k());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.a());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.l());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.m());
        linkedHashMap.put(StringDecoder._se_v1("").intern(), session.i());
        return linkedHashMap;
    }
}
