/*
 * Creates instances of a ClassReflector's target class through the declared constructor whose
 * parameter types exactly equal those given at construction, private constructors included. Any
 * failure is logged and yields a ReflectResult whose success flag was not set.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
    private final Class<?>[] parameterTypes;
    private final ClassReflector target;

    ConstructorInvoker(ClassReflector target, Class<?>... classes) {
        this.target = target;
        this.parameterTypes = classes;
    }

    public <T> ReflectResult<T> newInstance(Object... params) {
        ReflectResult<T> res = new ReflectResult<T>();
        try {
            Class<?> clazz = target.getTargetClass();
            final Constructor<?> constructor = clazz
                    .getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            // The cast is unchecked, so a wrong T only fails where the caller uses the value.
            res.value = (T) constructor.newInstance(params);
            res.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern(),e);

        }
        return res;
    }
}
