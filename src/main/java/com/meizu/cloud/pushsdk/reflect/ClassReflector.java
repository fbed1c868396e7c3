package com.meizu.cloud.pushsdk.reflect;

/** Names a class to reach by reflection; the class is loaded when first needed. */
public class ClassReflector {
    private final String className;
    private Class<?> targetClass;

    private ClassReflector(String className) {
        this.className = className;
    }

    public static ClassReflector forName(String className) {
        return new ClassReflector(className);
    }

    public MethodInvoker method(String name, Class<?>... parameterTypes) {
        return new MethodInvoker(this, name, parameterTypes);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }
}
