/*
 * Dex class loader that tries its own dex path before the parent for classes outside two name
 * prefixes.
 */
package com.huawei.hms.feature.dynamic.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import dalvik.system.DexClassLoader;

public final class ChildFirstDexClassLoader extends DexClassLoader {
    private static final String TAG;

    static {
        TAG = "";
    }

    public ChildFirstDexClassLoader(String dexPath, String optimizedDirectory, ClassLoader classLoader) {
        // No native library path is given; the given loader becomes the parent that loadClass
        // falls back to.
        super(dexPath, optimizedDirectory, null, classLoader);
    }

    // Classes outside the two excluded prefixes are looked up here first, then in the parent.
    @Override
    protected final Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // Names with either prefix skip the local lookup and go straight to the normal
        // parent-first loading.
        if (!(className.startsWith(StringDecoder._se_v1("").intern()) || className.startsWith(StringDecoder._se_v1("").intern()))) {
            try {
                return findClass(className);
            } catch (ClassNotFoundException e) {
                // A miss is only logged; the class then goes through the usual parent-first path
                // in super.loadClass.
                Log.w(TAG, StringDecoder._se_v1("").intern().concat(className));
            }
        }
        return super.loadClass(className, resolve);
    }
}
