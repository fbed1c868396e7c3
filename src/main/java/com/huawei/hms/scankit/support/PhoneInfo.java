/*
 * Reads device identifiers and network codes for the report SDK, returning an empty string or an
 * empty pair instead of throwing in the cases it handles. The methods that need a permission call
 * ScanCheck.isPermissionMissing first and return early when it reports the permission missing. The
 * other failures they can meet, from reflection or security checks, are caught and logged through
 * ReportLogger. getSerialNumber prefers Build.SERIAL and falls back to getBuildSerial. The
 * reflection helpers in SystemInfo are inherited.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneInfo extends SystemInfo {

    // Looks up a class and a static no-argument method by reflection and returns its String result.
    public static String getSystemProperty() {
        String tag = StringDecoder._se_v1("").intern();
        // Stays empty when any caught reflection step fails, so in those cases the caller gets an
        // empty string rather than null.
        String systemPropertyValue = "";
        String className = StringDecoder._se_v1("").intern();
        String message;
        try {
            Class clazz = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();
            Method method = clazz.getMethod(methodName);
            // The null receiver and empty argument list mean the looked-up method is called as a
            // static, no-argument method, and its result is cast to String.
            systemPropertyValue = (String) method.invoke(null);
            String successMessage = StringDecoder._se_v1("").intern();
            ReportLogger.i(tag, successMessage);
            return systemPropertyValue;
        } catch (ClassNotFoundException e) {
            message = StringDecoder._se_v1("").intern();
        } catch (AndroidRuntimeException e) {
            message = StringDecoder._se_v1("").intern();
        } catch (NoSuchMethodException e) {
            message = StringDecoder._se_v1("").intern();
        } catch (IllegalAccessException e) {
            message = StringDecoder._se_v1("").intern();
        } catch (IllegalArgumentException e) {
            message = StringDecoder._se_v1("").intern();
        } catch (InvocationTargetException e) {
            message = StringDecoder._se_v1("").intern();
        }
        // Reached only after a caught exception: each catch picks its own message, then one
        // warning is logged and the empty default is returned.
        ReportLogger.w(tag, message);
        return systemPropertyValue;
    }

    /**
     * @param context context
     * @return device id
     */
    public static String getDeviceId(Context context) {
        // When the permission check reports it missing, an empty string is returned without
        // touching TelephonyManager.
        if (ScanCheck.isPermissionMissing(context, StringDecoder._se_v1("").intern())) {
            return "";
        }

        String deviceId = "";

        try {
            String serviceName = StringDecoder._se_v1("").intern();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(serviceName);
            // getSystemService can give null, in which case deviceId stays empty.
            if (tm != null) {

                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // A SecurityException from getDeviceId is logged as an error and swallowed, so the
            // empty default is returned.
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            ReportLogger.e(tag, message);
        }

        return deviceId;
    }

    /**
     * @param context context
     * @return serial number
     */
    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        // Build.SERIAL is used only when it is non-empty and not equal, ignoring case, to the
        // rejected marker string; otherwise the permission-gated getBuildSerial is tried.
        if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return serial;
        } else {
            return getBuildSerial(context);
        }
    }

    /**
     * @param context context
     * @return Pair<mcc,mnc>
     */
    public static Pair<String, String> getMccMnc(Context context) {

        // Without the permission, a warning is logged and an empty pair is returned.
        if (ScanCheck.isPermissionMissing(context, StringDecoder._se_v1("").intern())) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            ReportLogger.w(tag, message);
            return new Pair<>("", "");
        }
        String serviceName = StringDecoder._se_v1("").intern();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(serviceName);
        if (tm == null) {
            return new Pair<>("", "");
        }

        // Operator codes are read only when the SIM reports SIM_STATE_READY; any other state gives
        // an empty pair.
        if (TelephonyManager.SIM_STATE_READY != tm.getSimState()) {
            return new Pair<>("", "");
        }
        String operator = tm.getNetworkOperator();
        String mcc;
        String mnc;
        String invalidOperator = StringDecoder._se_v1("").intern();
        // An operator equal to this sentinel is treated like an empty one.
        boolean equals = TextUtils.equals(operator, invalidOperator);
        if (!TextUtils.isEmpty(operator) && !equals) {
            // The first three characters are the MCC and the rest the MNC, e.g. "46001" gives
            // ("460", "01"); an operator of three characters or fewer gives an empty pair.
            if (operator.length() > 3) {
                mcc = operator.substring(0, 3);
                mnc = operator.substring(3);
                return new Pair<>(mcc, mnc);
            } else {
                return new Pair<>("", "");
            }

        } else {
            return new Pair<>("", "");
        }


    }

    /**
     * Returns empty for a null context, a missing permission, a platform below API 26 or a
     * SecurityException; only the last case logs a warning beyond the start message.
     */
    public static String getBuildSerial(Context context) {


        String result = "";
        String tag = StringDecoder._se_v1("").intern();

        String startMessage = StringDecoder._se_v1("").intern();
        ReportLogger.d(tag, startMessage);
        if (context == null) {
            return result;
        }
        if (ScanCheck.isPermissionMissing(context, StringDecoder._se_v1("").intern())) {
            return result;
        }

        try {
            // Build.getSerial exists only from API 26 (O), so older platforms keep the empty
            // result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = Build.getSerial();
            }
        } catch (SecurityException e) {
            String message = StringDecoder._se_v1("").intern();

            ReportLogger.w(tag, message);
        }


        return result;
    }

}
