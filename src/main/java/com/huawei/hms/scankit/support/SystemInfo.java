/*
 * Offers static helpers that read system and app information, much of it through reflection.
 * invokeStatic checks that the argument types and values agree before calling a static method, and
 * invokeStaticByName loads the class by name first. invokeStringMethod calls a method with two
 * String arguments and falls back to the default when the call yields null. getStringOrDefault
 * tries two classes in turn, and getBuildDisplay falls back to Build.DISPLAY. Failures are logged
 * with ReportLogger and become null or default values; invokeStatic's ReflectionException is the
 * one failure passed to the caller.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SystemInfo {
    /**
     * Argument checks throw ReflectionException for a null class, values without types, types
     * without values, or arrays of different lengths (e.g. two types with three values); when both
     * arrays are null the method is looked up and called with no parameters.
     */
    public static Object invokeStatic(Class javaClass, String actionDesc, Class[] paramTypes, Object[] methParams) throws ReflectionException {
        String tag = StringDecoder._se_v1("").intern();
        Method method = null;
        if (javaClass == null) {
            throw new com.huawei.hms.scankit.support.SystemInfo.ReflectionException(StringDecoder._se_v1("").intern());
        } else if (paramTypes == null) {
            if (methParams != null) {
                throw new com.huawei.hms.scankit.support.SystemInfo.ReflectionException(StringDecoder._se_v1("").intern());
            }
        } else {
            if (methParams == null) {
                throw new com.huawei.hms.scankit.support.SystemInfo.ReflectionException(StringDecoder._se_v1("").intern());
            }
            if (paramTypes.length != methParams.length) {
                throw new com.huawei.hms.scankit.support.SystemInfo.ReflectionException(LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(paramTypes.length).append(StringDecoder._se_v1("").intern()).append(methParams.length).toString());
            }
        }
        String msg;
        // Reflection failures after the checks are logged and give null; NoSuchMethodException
        // logs its own message and returns at once, and an exception thrown by the target arrives
        // wrapped in InvocationTargetException.
        try {
            method = javaClass.getMethod(actionDesc, paramTypes);
            return method.invoke(null, methParams);
        } catch (IllegalAccessException e) {
            msg = StringDecoder._se_v1("").intern();
        } catch (NoSuchMethodException e) {
            ReportLogger.e(tag, StringDecoder._se_v1("").intern());
            return null;
        } catch (IllegalArgumentException e) {
            msg = StringDecoder._se_v1("").intern();
        } catch (InvocationTargetException e) {
            msg = StringDecoder._se_v1("").intern();
        }
        ReportLogger.e(tag, msg);
        return null;
    }

    /**
     * Adds class loading to invokeStatic: an unknown class or a failed argument check is logged
     * and gives null, so a failure looks the same as a method that returned null.
     */
    public static Object invokeStaticByName(String className, String actionDesc, Class[] paramTypes, Object[] methParams) {
        String tag = StringDecoder._se_v1("").intern();

        String msg;
        try {
            Class javaClass = Class.forName(className);
            return invokeStatic(javaClass, actionDesc, paramTypes, methParams);
        } catch (ClassNotFoundException e) {
            msg = StringDecoder._se_v1("").intern();
        } catch (com.huawei.hms.scankit.support.SystemInfo.ReflectionException e) {
            msg = StringDecoder._se_v1("").intern();
        }

        ReportLogger.e(tag, msg);
        return null;
    }

    public static String getStringValue() {
        // Asks for one fixed key with an empty default.
        return getStringOrDefault(StringDecoder._se_v1("").intern(), "");
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * An empty key returns the default at once; otherwise the first class is asked, and only an
     * empty answer sends the same key to the second class.
     */
    public static String getStringOrDefault(String actionDesc, String defaultValue) {
        if (TextUtils.isEmpty(actionDesc)) {
            return defaultValue;
        } else {
            String ret = invokeStringMethod(StringDecoder._se_v1("").intern(), actionDesc, defaultValue);
            return TextUtils.isEmpty(ret) ? invokeStringMethod(StringDecoder._se_v1("").intern(), actionDesc, defaultValue) : ret;
        }
    }

    public static String invokeStringMethod(String className, String actionDesc, String defaultValue) {
        Class[] paramTypes = new Class[]{String.class, String.class};
        Object[] methParams = new Object[]{actionDesc, defaultValue};
        Object ret = invokeStaticByName(className, StringDecoder._se_v1("").intern(), paramTypes, methParams);
        // A null result, whether from a failed call or from the method itself, is replaced by
        // defaultValue.
        return ret != null ? (String)ret : defaultValue;
    }

    public static String getBuildDisplay() {
        String displayVersion = invokeStringMethod(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
        String tag = StringDecoder._se_v1("").intern() + displayVersion;
        ReportLogger.i(StringDecoder._se_v1("").intern(), tag);
        // An empty reflective result, including the empty default after a failure, switches to
        // Build.DISPLAY and logs that value too.
        if (TextUtils.isEmpty(displayVersion)) {
            displayVersion = Build.DISPLAY;
            tag = StringDecoder._se_v1("").intern() + displayVersion;
            ReportLogger.i(StringDecoder._se_v1("").intern(), tag);
        }

        return displayVersion;
    }

    /**
     * A null context returns empty without calling PackageManager; a package that cannot be found
     * logs an error and also returns empty.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        } else {
            String version = "";

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(getPackageName(context), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                ReportLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }

            return version;
        }
    }

    public static String getSecureId(Context context) {
        // A null context gives an empty string; otherwise the secure setting is returned as
        // stored, which is null when the setting is unset.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), StringDecoder._se_v1("").intern());
    }

    /**
     * Starts from a fixed default and replaces it with the string form of the manifest meta-data
     * entry when that entry is present and at most 256 characters; a longer entry returns the
     * default.
     */
    public static String getMetaDataString(Context context) {
        String value = StringDecoder._se_v1("").intern();

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Bundle data = appInfo.metaData;
                Object ret = data.get(StringDecoder._se_v1("").intern());
                if (ret != null) {
                    String str = ret.toString();
                    if (str.length() > 256) {
                        return value;
                    }

                    value = str;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ReportLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return value;
    }

    /**
     * Thrown only by invokeStatic's argument checks, and caught in invokeStaticByName.
     */
    private static class ReflectionException extends Exception {
        public ReflectionException(String detailMessage) {
            super(detailMessage);
        }
    }
}
