package com.igexin.base.util;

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
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
