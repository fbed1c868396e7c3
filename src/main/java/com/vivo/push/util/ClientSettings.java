/*
 * Writes integer settings into one private preferences file of the app, through the context
 * PushManager holds.
 */
package com.vivo.push.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;

/** Settings the push service hands the client, kept in the app's shared preferences. */
public final class ClientSettings {

    static final String FILE = StringDecoder._se_v1("").intern();
    private static final ClientSettings INSTANCE = new ClientSettings();

    private ClientSettings() {}

    public static ClientSettings getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        Context context = PushManager.getInstance().getContext();
        // Before PushManager has a context the value is silently discarded; apply writes it to
        // disk asynchronously.
        if (context != null) {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        }
    }
}
