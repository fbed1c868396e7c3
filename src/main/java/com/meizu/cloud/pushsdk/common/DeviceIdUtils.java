/*
 * Produces a device identifier and caches it in a static field for the life of the process. The
 * source depends on a system property read through PropertyReader. If the property is empty, the
 * id comes from a reflected static method, falling back to TelephonyManager. Otherwise it is built
 * from Build.SERIAL followed by getFallbackId's result.
 */
package com.meizu.cloud.pushsdk.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.ClassReflector;
import com.meizu.cloud.pushsdk.reflect.ReflectResult;

public class DeviceIdUtils {

    /**
     * A null or empty result is stored but still counts as not cached, so the next call computes
     * the id again.
     */
    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        if (isPropertyMissing()) {
            cachedDeviceId = getTelephonyDeviceId(context);
        } else {
            cachedDeviceId = buildSerialDeviceId(context);
        }
        return cachedDeviceId;
    }

    public static boolean isPropertyMissing() {
        String propertyValue = PropertyReader
                .getProperty(StringDecoder._se_v1("").intern());
        // TextUtils.isEmpty treats null, which PropertyReader returns when reflection fails, the
        // same as an empty value.
        if (TextUtils.isEmpty(propertyValue)) {
            DebugLogger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return true;
        }
        DebugLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + propertyValue);
        return false;
    }

    public static String getTelephonyDeviceId(Context context) {
        String deviceId = null;
        try {
            ReflectResult<String> result = ClassReflector.forName(StringDecoder._se_v1("").intern())
                    .method(StringDecoder._se_v1("").intern(), new Class[0]).invokeStatic();
            // The reflected value is used only if the call succeeded and returned non-empty text;
            // otherwise TelephonyManager is asked.
            if (result.success && !TextUtils.isEmpty(result.value)) {
                return result.value;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(StringDecoder._se_v1("").intern());
            return telephonyManager != null ? telephonyManager.getDeviceId() : null;
        } catch (Exception e) {
            // Any exception, such as a SecurityException from getDeviceId without the needed
            // permission, is printed and yields null.
            e.printStackTrace();
            return deviceId;
        }
    }

    public static String getFallbackId(Context context) {
        return null;
    }

    private static String buildSerialDeviceId(Context context) {
        String serialCode = Build.SERIAL;
        DebugLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + serialCode);
        // An empty serial returns null before the fallback id is consulted.
        if (TextUtils.isEmpty(serialCode)) {
            return null;
        }
        StringBuilder builder = new StringBuilder().append(serialCode);
        String fallbackId = getFallbackId(context);
        DebugLogger.e(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + fallbackId);
        // Result is the serial followed by the fallback id after the replace call and
        // upper-casing, or null when the fallback id is empty.
        return TextUtils.isEmpty(fallbackId) ? null : builder
                .append(fallbackId.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).toUpperCase())
                .toString();
    }
}
