package com.xiaomi.push;

import android.content.Context;

/** Default app key: the app's package name. */
public final class AppKeys {

    private AppKeys() {}

    public static String getDefault(Context context) {
        return context.getPackageName();
    }
}
