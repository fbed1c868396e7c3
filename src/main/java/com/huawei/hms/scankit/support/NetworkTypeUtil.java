/*
 * Classifies the device's current connection into a short network-type label. getNetworkType
 * returns an empty string when there is no context, the permission check fails, no
 * ConnectivityManager is available, or no connected active network exists. Otherwise it labels
 * Wi-Fi and type 16 networks directly and passes mobile networks through normalizeSubtypeName.
 * That method groups telephony subtype codes into fixed labels and falls back to the subtype name.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apkmanager.stringen.v1.StringDecoder;

public class NetworkTypeUtil {

    /**
     * Normalize telephony sub type name.
     *
     * @param subType The telephony subtype code.
     * @param subTypeName The telephony subtype name.
     * @return A normalized name for telephony subtype, or the given name when the subtype is not recognized.
     */
    public static String normalizeSubtypeName(int subType, String subTypeName) {
        // Known codes are grouped into three labels whatever subTypeName says. For example, 1 and
        // 11 both return the first label, and 13 alone returns the third.
        switch (subType) {
            case 1: // TelephonyManager#NETWORK_TYPE_GPRS
            case 2: // TelephonyManager#NETWORK_TYPE_EDGE
            case 4: // TelephonyManager.NETWORK_TYPE_CDMA.
            case 7: // TelephonyManager.NETWORK_TYPE_1xRTT
            case 11: // TelephonyManager.NETWORK_TYPE_IDEN
                return StringDecoder._se_v1("").intern();
            case 3: // TelephonyManager.NETWORK_TYPE_UMTS
            case 5: // TelephonyManager.NETWORK_TYPE_EVDO_0
            case 6: // TelephonyManager.NETWORK_TYPE_EVDO_A
            case 8: // TelephonyManager.NETWORK_TYPE_HSDPA
            case 9: // TelephonyManager.NETWORK_TYPE_HSUPA
            case 10: // TelephonyManager.NETWORK_TYPE_HSPA
            case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B
            case 14: // TelephonyManager.NETWORK_TYPE_EHRPD
            case 15: // TelephonyManager.NETWORK_TYPE_HSPAP
                return StringDecoder._se_v1("").intern();
            case 13: // TelephonyManager.NETWORK_TYPE_LTE
                return StringDecoder._se_v1("").intern();
            default:
                break;
        }
        // Unknown subtype codes are matched by their subtype name
        if ((subTypeName.equalsIgnoreCase(StringDecoder._se_v1("").intern())) || subTypeName.equalsIgnoreCase(StringDecoder._se_v1("").intern())
            || subTypeName.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            // Three names, matched ignoring case, share one label. Any other name is returned
            // unchanged, so an unknown subtype named "XYZ" yields "XYZ".
            return StringDecoder._se_v1("").intern();
        }
        return subTypeName;
    }

    /**
     * Only the active network is examined. A network that is not connected, or whose type is none
     * of the three handled ones, leaves the empty default.
     */
    public static String getNetworkType(Context context) {
        String networkType = "";
        String tag = StringDecoder._se_v1("").intern();
        if(context == null){
            ReportLogger.i(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // The permission is checked for this app's own package, and a denial returns an empty
        // string before any connectivity call is made.
        if(pm.checkPermission(StringDecoder._se_v1("").intern(), packageName)
                != PackageManager.PERMISSION_GRANTED){
            ReportLogger.i(tag, StringDecoder._se_v1("").intern());
            return "";
        }

        // The system service is looked up by name, and a null manager gives an empty result.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (null == manager) {
            return networkType;
        }

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (null != networkInfo && networkInfo.isConnected()) {

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = StringDecoder._se_v1("").intern();
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Both the numeric subtype and its name are passed, so normalizeSubtypeName can
                // fall back to the name when it does not know the code.
                String subtypeName = networkInfo.getSubtypeName();
                ReportLogger.d(tag,StringDecoder._se_v1("").intern()+subtypeName);
                networkType = normalizeSubtypeName(networkInfo.getSubtype(), subtypeName);
            }else if(networkInfo.getType() == 16){
                networkType = StringDecoder._se_v1("").intern();
                ReportLogger.i(tag, StringDecoder._se_v1("").intern()+networkType);
            }
        }
        return networkType;
    }

}
