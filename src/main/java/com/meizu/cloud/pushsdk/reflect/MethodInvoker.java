/*
 * Finds a method on a ClassReflector's target class by name and parameter types and invokes it,
 * wrapping the value in a ReflectResult. Resolved methods go into a static map shared by every
 * instance, keyed by class, method and parameter type names. On a cache miss, invoke() searches
 * with the declared types when the argument count matches them, otherwise with the runtime classes
 * of the arguments. Exceptions are logged and swallowed.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    private final ClassReflector owner;
    private final String methodName;
    private Class<?>[] parameterTypes;
    private static final HashMap<String, Method> cache = new HashMap<String, Method>();

    MethodInvoker(ClassReflector owner, String methodName, Class<?>... classes) {
        this.owner = owner;
        this.methodName = methodName;
        this.parameterTypes = classes;
    }

    /**
     * Boxes primitive types so a declared int parameter matches an argument whose runtime class is
     * Integer: toWrapper(int) gives Integer, and Integer is assignable from Integer.
     */
    private Class<?> toWrapper(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        if (cls.isPrimitive()) {
            if (boolean.class == cls) {
                return Boolean.class;
            } else if (int.class == cls) {
                return Integer.class;
            } else if (long.class == cls) {
                return Long.class;
            } else if (short.class == cls) {
                return Short.class;
            } else if (byte.class == cls) {
                return Byte.class;
            } else if (double.class == cls) {
                return Double.class;
            } else if (float.class == cls) {
                return Float.class;
            } else if (char.class == cls) {
                return Character.class;
            } else if (void.class == cls) {
                return Void.class;
            }
        }
        return cls;
    }

    /**
     * getMethods() covers public methods, inherited ones included; getDeclaredMethods() adds this
     * class's non-public ones. The first match in array order wins, so among overloads that all
     * accept the types, which one is picked is not fixed.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> c = owner.getTargetClass();
        Method[] methods = c.getMethods(); // public methods
        for (Method m : methods) {
            if (matches(m, this.methodName, this.parameterTypes)) {
                return m;
            }
        }
        methods = c.getDeclaredMethods(); // all declared methods
        for (Method m : methods) {
            if (matches(m, this.methodName, this.parameterTypes)) {
                return m;
            }
        }
        throw new NoSuchMethodException(StringDecoder._se_v1("").intern() + methodName
                + StringDecoder._se_v1("").intern() + Arrays.toString(parameterTypes)
                + StringDecoder._se_v1("").intern() + c);
    }

    private boolean matches(Method m, String methodName, Class<?>[] parameterTypes) {
        return m.getName().equals(methodName) && paramsMatch(m
						.getParameterTypes(),
                parameterTypes);
    }

    /**
     * Types match when each declared type, after boxing, is the same as or a supertype of the
     * given one; e.g. a declared Object accepts String. A Sentinel entry matches any type.
     */
    private boolean paramsMatch(Class<?>[] methodClasses, Class<?>[] parmaClasses) {
        if (methodClasses.length != parmaClasses.length) {
            return false;
        }

        for (int i = 0; i < parmaClasses.length; i++) {
            if (parmaClasses[i] == Sentinel.class) {
                continue;
            }
            Class<?> methodClass = toWrapper(methodClasses[i]);
            Class<?> parmaClass = toWrapper(parmaClasses[i]);
            if (!methodClass.isAssignableFrom(parmaClass)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names are joined without separators, e.g. method foo(int) on class a.B gives "a.Bfooint".
     */
    private String cacheKey() throws ClassNotFoundException {
        StringBuilder sb = new StringBuilder(owner.getTargetClass().getName());
        sb.append(this.methodName);
        for (Class<?> parameterType : parameterTypes) {
            sb.append(parameterType.getName());
        }
        return sb.toString();
    }

    // Placeholder parameter type that matches any parameter
    private class Sentinel {
    }

    public <T> ReflectResult<T> invoke(Object target, Object... params) {
        ReflectResult<T> result = new ReflectResult<T>();
        try {
            String key = cacheKey();
            Method m = cache.get(key);
            if (null == m) {
                // When the argument count differs from the declared types, a temporary invoker
                // built from the argument types does the search, and the method is stored under
                // that invoker's key; with no arguments the declared types are reused.
                if (this.parameterTypes.length == params.length) {
                    m = findMethod();
                } else {
                    // the types of this call's arguments, a null one matching any type
                    Class<?>[] types = this.parameterTypes;
                    if( params.length  > 0 ) {
                        types = new Class[params.length];
                        for (int i = 0; i < params.length; i++) {
                            types[i] = params[i] == null ? Sentinel.class : params[i].getClass();
                        }
                    }
                    MethodInvoker byArguments = new MethodInvoker(owner, methodName, types);
                    m = byArguments.findMethod();
                    key = byArguments.cacheKey();
                }
                cache.put(key, m);
            }
            // Needed so that non-public methods found by getDeclaredMethods() can be called.
            m.setAccessible(true);
            result.value = (T)m.invoke(target, params);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern() + e.getMessage());

        }
        return result;
    }

    public <T> ReflectResult<T> invokeStatic(Object... param) {
        try {
            // The Class object is passed as the target; Method.invoke ignores the target for
            // static methods.
            return invoke(owner.getTargetClass(),param);
        } catch (ClassNotFoundException e) {
            return  new ReflectResult<T>();
        }
    }
}
