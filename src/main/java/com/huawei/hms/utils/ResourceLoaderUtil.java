package com.huawei.hms.utils;

import android.content.Context;

/** Looks up the app's string resources by name. */
public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {}

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getStringId(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getString(String name) {
        return context.getResources().getString(getStringId(name));
    }
}
