/*
 * Reads system properties by looking up a class and its two-string getter through reflection, and
 * falls back to the caller's default when the lookup or call fails.
 */
package com.huawei.updatesdk.support.base.device.property;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

/** Reads system properties (android.os.SystemProperties, by reflection). */
public final class PropertyReader {
    private PropertyReader() {}

    public static String getString(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method get = cls.getMethod(StringDecoder._se_v1("").intern(), String.class, String.class);
            // The getter is static, so invoke gets null as its receiver.
            return (String) get.invoke(null, key, defaultValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // The default goes in as text, so a missing property parses back to defaultValue; trim
            // accepts " 42 " as 42, and non-numeric text falls back through the catch.
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
