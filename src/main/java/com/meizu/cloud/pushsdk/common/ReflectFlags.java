/*
 * Exposes two boolean flags, each read by reflectively calling a no-argument static method; the
 * ReflectResult is returned unchanged, so callers must check success before using its value.
 */
package com.meizu.cloud.pushsdk.common;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.reflect.ClassReflector;
import com.meizu.cloud.pushsdk.reflect.ReflectResult;

public class ReflectFlags {

    public static ReflectResult<Boolean> readFirstFlag() {
        return ClassReflector.forName(StringDecoder._se_v1("").intern()).method(StringDecoder._se_v1("").intern(), new Class[0]).invokeStatic();
    }

    public static ReflectResult<Boolean> readSecondFlag() {
        return ClassReflector.forName(StringDecoder._se_v1("").intern()).method(StringDecoder._se_v1("").intern(), new Class[0]).invokeStatic();
    }
}
