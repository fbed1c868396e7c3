/*
 * Wraps one private preferences file named by the caller, opened through the app context that
 * InvokeUtil finds; each call to get builds a new wrapper.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;

/** One preferences file of the SDK, by name. */
public final class SharedPreferencesManager {
    private final SharedPreferences prefs;

    private SharedPreferencesManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPreferencesManager get(String name) {
        return new SharedPreferencesManager(InvokeUtil.findAppContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public Object getParam(String key, Object defaultValue) {
        // Reads through getAll, so a stored value of any type comes back boxed, and a missing key
        // gives defaultValue.
        Object v = prefs.getAll().get(key);
        return v == null ? defaultValue : v;
    }

    public void saveParam(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
