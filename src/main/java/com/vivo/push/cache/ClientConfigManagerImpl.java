package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

/** The client's push switch and debug flag, as the push service set them, in shared preferences. */
public final class ClientConfigManagerImpl {

    static final String FILE = StringDecoder._se_v1("").intern();

    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    public boolean isEnablePush() {
        return prefs.getBoolean(StringDecoder._se_v1("").intern(), true);
    }

    public boolean isDebug() {
        return prefs.getBoolean(StringDecoder._se_v1("").intern(), false);
    }

    /** Keeps the debug state the push service sent (status 1 = on) and gives it back. */
    public boolean isDebug(int status) {
        boolean on = status == 1;
        prefs.edit().putBoolean(StringDecoder._se_v1("").intern(), on).apply();
        return on;
    }

    public void clearPush() {
        prefs.edit().clear().apply();
    }
}
