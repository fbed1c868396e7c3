/*
 * Static helpers that read device details: the model and OS release from Build, the mobile
 * operator code, a coarse connection class from ConnectivityManager and TelephonyManager, a
 * country code from CountryCodeResolver, and one system property read through reflection. Every
 * string constant they use, whether a service name, a compared name or a returned label, is
 * produced at run time by StringDecoder. No fields are kept, so the methods share no state and
 * need no call order.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

public class DeviceInfo2 {

    public DeviceInfo2() {

    }

    public static String getPlaceholder() {
        return "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkOperator3(Context context) {
        // The system service name is decoded at run time, and the operator code from
        // TelephonyManager.getNetworkOperator is returned unchanged.
        return ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkOperator();
    }

    public static String getNetworkType3(Context context) {
        String networkType;
        // getActiveNetworkInfo can yield null when nothing is connected, so both branches below
        // test for null before reading the type.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
        // ConnectivityManager.TYPE_WIFI
        if (networkInfo != null && networkInfo.getType() == 1) {
            networkType = StringDecoder._se_v1("").intern();
        }
        else {
            // anything other than ConnectivityManager.TYPE_MOBILE
            if (networkInfo == null || networkInfo.getType() != 0) {
                // Null network info or any non-mobile type ends here with this decoded constant,
                // and TelephonyManager is never consulted.
                return StringDecoder._se_v1("").intern();
            }

            // Kept as the fallback answer for radio types that the switch does not list.
            networkType = networkInfo.getSubtypeName();
            // The radio type from TelephonyManager, not the NetworkInfo subtype, picks the result:
            // 13 returns at once, while 8 breaks out and ends with the constant assigned after the
            // switch.
            switch (((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkType()) {
                // GPRS, EDGE, CDMA, 1xRTT, iDEN
                case 1:
                case 2:
                case 4:
                case 7:
                case 11: {
                    return StringDecoder._se_v1("").intern();
                }
                // UMTS, EVDO_0, EVDO_A, HSDPA, HSUPA, HSPA, EVDO_B, EHRPD, HSPAP
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15: {
                    break;
                }
                // LTE
                case 13: {
                    return StringDecoder._se_v1("").intern();
                }
                // A code such as 20 lands here, and the outcome then rests only on the subtype
                // name read above.
                default: {
                    // unknown network types fall back to the subtype name unless it matches one of the known names
                    if (!networkType.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                            && !networkType.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                            && !networkType.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                        return networkType;
                    }
                    break;
                }
            }

            // Shared by every code in the 3 to 15 group and by subtype names matched in the
            // default branch.
            networkType = StringDecoder._se_v1("").intern();
        }

        return networkType;
    }

    public static String getNetworkDescription(Context context, boolean flag) {
        // A new CountryCodeResolver is built on each call with the given flag, and its
        // getCountryCode result is returned as is.
        return new CountryCodeResolver(context, flag).getCountryCode();
    }

    /**
     * Looks up a class and its declared one-String method by decoded names, then invokes it with a
     * decoded key. A missing class or method returns null, while any other failure returns the
     * empty string, so callers must handle both.
     */
    public static String getSystemProperty() {
        String result;
        String methodName;
        String className = StringDecoder._se_v1("").intern();
        try {
            Class propertiesClass = Class.forName(className);
            methodName = StringDecoder._se_v1("").intern();
            try {
                Method getMethod = propertiesClass.getDeclaredMethod(methodName, String.class);
                Object[] args = new Object[1];
                String key = StringDecoder._se_v1("").intern();
                args[0] = key;
                // The Class object is passed as the receiver, which reflection ignores for a
                // static method. An instance method would throw here and reach the generic catch.
                result = ((String) getMethod.invoke(propertiesClass, args));
            }
            catch (NoSuchMethodException e) {
                return null;
            }
        }
        catch (ClassNotFoundException e) {
            return null;
        }
        catch (Exception e) {
            return "";
        }

        return result;
    }
}
