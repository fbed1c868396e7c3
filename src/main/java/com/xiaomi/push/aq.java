package com.xiaomi.push;

import android.content.Context;

/** Default app key: the app's package name. */
public final class aq {

    private aq() {}

    public static String a(Context context) {
        return context.getPackageName();
    }
}
