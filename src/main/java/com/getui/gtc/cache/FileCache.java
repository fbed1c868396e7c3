package com.getui.gtc.cache;

import android.content.Context;

/** Reader of the id an earlier version kept in a file; this app has had no earlier version, so none. */
public final class FileCache {
    private FileCache() {}

    public static String readFromFile(Context context) {
        return null;
    }
}
