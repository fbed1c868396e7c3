/*
 * Looks up string resources by name against the application context saved by setContext, which
 * must run first because both lookups read that static field. getIdentifier yields 0 for an
 * unknown name, and getString then throws Resources.NotFoundException.
 */
package com.huawei.hms.utils;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

/** Looks up the app's string resources by name. */
public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {}

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getStringId(String name) {
        return context.getResources().getIdentifier(name, StringDecoder._se_v1("").intern(), context.getPackageName());
    }

    public static String getString(String name) {
        return context.getResources().getString(getStringId(name));
    }
}
