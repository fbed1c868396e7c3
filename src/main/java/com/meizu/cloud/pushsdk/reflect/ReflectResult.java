package com.meizu.cloud.pushsdk.reflect;

/** Outcome of a reflective call. */
public class ReflectResult<T> {
    public boolean success;
    public T value;
}
