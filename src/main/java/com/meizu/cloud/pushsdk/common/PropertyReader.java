/*
 * Reads a system property by name by reflectively calling a static method that takes one String; a
 * failed call returns null, so callers treat it as a missing value.
 */
package com.meizu.cloud.pushsdk.common;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.reflect.ClassReflector;
import com.meizu.cloud.pushsdk.reflect.ReflectResult;

public class PropertyReader {

    public static String getProperty(String propertyName) {
        ReflectResult<String> readResult = ClassReflector.forName(StringDecoder._se_v1("")
                .intern())
                .method(StringDecoder._se_v1("").intern(), new Class[]{String.class})
                .invokeStatic(propertyName);
        return readResult.success ? readResult.value : null;
    }
}
