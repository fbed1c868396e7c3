package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

/** Reads a system property by calling a static getter (method name, class name given) by reflection. */
public final class SystemPropUtils {
    private SystemPropUtils() {}

    public static String getProperty(String methodName, String propertyName, String className, String defaultValue) {
        try {
            Method getter = Class.forName(className).getMethod(methodName, String.class, String.class);
            Object value = getter.invoke(null, propertyName, defaultValue);
            return value instanceof String ? (String) value : defaultValue;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }
}
