package com.igexin.base.util;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import com.igexin.push.core.CoreConfig;

/** Finds the application context without one being handed in. */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    public static Context findAppContext() {
        if (CoreConfig.context != null) {
            return CoreConfig.context;
        }
        try {
            Object app = Class.forName(StringDecoder._se_v1("").intern()).getMethod(StringDecoder._se_v1("").intern()).invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
