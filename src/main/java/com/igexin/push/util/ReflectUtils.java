/*
 * Reflection helpers that find a declared method by name and compatible parameter types, walking
 * from a class up through its superclasses, plus a bounded check of whether one class appears in
 * another's superclass chain.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtils {

    public static final int MAX_DEPTH = 5;

    // Searches the class and then its superclasses for a matching declared method.
    private static Method findMethod(Class<?> callerCls, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        // The first match in getDeclaredMethods order wins, and that order is unspecified; a null
        // name throws NullPointerException. Reaching a class with no superclass throws
        // NoSuchMethodException, and setAccessible lets a private match be invoked.
        Class<?> superCls = callerCls;
        Method target = null;
        while (true) {
            Method[] methods = superCls.getDeclaredMethods();
            Objects.requireNonNull(methodName, StringDecoder._se_v1("").intern());
            for (Method m : methods) {
                if (m.getName().equals(methodName) && parametersMatch(m.getParameterTypes(), paramTypes)) {
                    target = m;
                    break;
                }
            }
            if (target != null) break;
            if (superCls.getSuperclass() == null) {
                throw new NoSuchMethodException();
            }
            superCls = superCls.getSuperclass();
        }
        target.setAccessible(true);
        return target;
    }

    /**
     * Same search over one array, but returns null instead of throwing.
     */
    private static Method findMatchingMethod(Method[] cls, String name, Class<?>[] paramTypes) {
        Objects.requireNonNull(name, StringDecoder._se_v1("").intern());
        for (Method m : cls) {
            if (m.getName().equals(name) && parametersMatch(m.getParameterTypes(), paramTypes)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Checks at most depth classes, starting with cls itself: with C extends B extends A, asking
     * for A with depth 2 checks C and B and returns false, while depth 3 returns true.
     */
    private static boolean isSubclassWithin(Class cls, Class superCls, int depth) {
        while (cls != null && superCls != null && depth > 0) {
            if (cls == superCls) return true;
            if (cls.getSuperclass() == null) return false;
            cls = cls.getSuperclass();
            depth--;
        }
        return false;
    }

    /**
     * Null and empty lists count as equal, and a null supplied entry matches any type. Otherwise
     * the declared type must be assignable from the supplied one, so Object accepts String but
     * int.class rejects Integer.class.
     */
    private static boolean parametersMatch(Class<?>[] decared, Class<?>[] supplied) {
        if (decared == null) {
            return supplied == null || supplied.length == 0;
        } else if (supplied == null) {
            return decared.length == 0;
        } else {
            if (decared.length != supplied.length) {
                return false;
            } else {
                for (int i = 0; i < decared.length; i++) {
                    if (supplied[i] != null && !decared[i].isAssignableFrom(supplied[i])) {
                        return false;
                    }
                }
                return true;
            }
        }
    }
}
