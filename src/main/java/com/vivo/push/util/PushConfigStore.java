package com.vivo.push.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/** Values the client keeps for the push service, in the app's shared preferences. */
public final class PushConfigStore {

    private final Context context;

    private PushConfigStore(Context context) {
        this.context = context;
    }

    public static PushConfigStore getInstance(Context context) {
        return new PushConfigStore(context);
    }

    public String get(String key) {
        return context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE).getString(key, null);
    }
}
