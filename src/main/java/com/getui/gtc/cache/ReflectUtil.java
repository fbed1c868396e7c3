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
    public static String reflectString(String str) {
        String str2 = null;
        try {
            Class<?> cls = Class.forName(str);
            Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            declaredMethod.setAccessible(true);
            str2 = (String) declaredMethod.invoke(constructor.newInstance(new Object[0]), new Object[0]);
            return str2;
        } catch (Throwable th) {
            LogFacade.logFile(StringDecoder._se_v1("").intern() + th.toString());
            return str2;
        }
    }

    public static int reflectInt(String str) {
        try {
            Class<?> cls = Class.forName(str);
            Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            declaredMethod.setAccessible(true);
            return ((Integer) declaredMethod.invoke(constructor.newInstance(new Object[0]), new Object[0])).intValue();
        } catch (Throwable th) {
            LogFacade.logFile(StringDecoder._se_v1("").intern() + th.toString());
            return 0;
        }
    }

    public static String reflectStringAlt(String str) {
        String str2 = null;
        try {
            Class<?> cls = Class.forName(str);
            Constructor<?>[] declaredConstructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);
            Constructor<?> constructor = declaredConstructors[0];
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
            declaredMethod.setAccessible(true);
            str2 = (String) declaredMethod.invoke(constructor.newInstance(new Object[0]), new Object[0]);
            return str2;
        } catch (Throwable th) {
            LogFacade.logFile(StringDecoder._se_v1("").intern() + th.toString());
            return str2;
        }
    }
}
