/*
 * Each method reads one value from a class by reflection. It loads the class by name, builds an
 * instance through the first entry of getDeclaredConstructors with no arguments, and invokes a
 * parameterless declared method whose name comes from StringDecoder. Any failure is written to the
 * file log and turned into a default result.
 */
package com.getui.gtc.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.logging.LogFacade;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Instantiates a class through its first declared constructor and reads the result
 * of one of its no-argument methods.
 */
public final class ReflectUtil {
    public static String reflectString(String className) {
        String value = null;
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
            // All declared constructors are made accessible so a private one can be used; the
            // first must take no parameters, otherwise newInstance throws and the default is
            // returned.
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            declaredMethod.setAccessible(true);
            // If the method returns a non-String, the cast throws before value is assigned, so
            // null is returned.
            value = (String) declaredMethod.invoke(constructor.newInstance(new Object[0]), new Object[0]);
            return value;
        } catch (Throwable th) {
            LogFacade.logFile(StringDecoder._se_v1("").intern() + th.toString());
            return value;
        }
    }

    public static int reflectInt(String className) {
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            declaredMethod.setAccessible(true);
            // A null or non-Integer result throws here and yields 0, which callers can't tell
            // apart from a real 0.
            return ((Integer) declaredMethod.invoke(constructor.newInstance(new Object[0]), new Object[0])).intValue();
        } catch (Throwable th) {
            LogFacade.logFile(StringDecoder._se_v1("").intern() + th.toString());
            return 0;
        }
    }

    /**
     * Same steps as reflectString, looking up the method name from its own string.
     */
    public static String reflectStringAlt(String className) {
        String value = null;
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            declaredMethod.setAccessible(true);
            value = (String) declaredMethod.invoke(constructor.newInstance(new Object[0]), new Object[0]);
            return value;
        } catch (Throwable th) {
            LogFacade.logFile(StringDecoder._se_v1("").intern() + th.toString());
            return value;
        }
    }
}
