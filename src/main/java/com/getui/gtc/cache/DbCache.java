package com.getui.gtc.cache;

import android.content.Context;

/** Reader of the id an earlier version kept in its database; this app has had no earlier version, so none. */
public final class DbCache {
    private DbCache() {}

    public static String readFromDatabase(Context context) {
        return null;
    }
}
