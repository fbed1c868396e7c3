/*
 * Stores app-controlled settings in a private preferences file named by PREFS.
 */
package com.igexin.push.core.settings;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.CoreConfig;

// Settings the app turns on and off (push on/off), kept in the app's preferences.
public class SettingsStore {
    private static final SettingsStore instance = new SettingsStore();
    private static final String PREFS = StringDecoder._se_v1("").intern();

    public static SettingsStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // This needs CoreConfig.context to be set, and calling it before PushService.start fails
        // with a NullPointerException.
        return CoreConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Only Booleans keep their type. Every other value, including a number, is saved as its
        // String.valueOf text. The write is applied asynchronously.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

}
