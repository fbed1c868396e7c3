/*
 * Reads and writes SDK parameters in a private SharedPreferences file, using CoreConfig.context
 * or, before that is set, an app context found through InvokeUtil.
 */
package com.igexin.push.core.filestore;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.CoreConfig;

/** Key/value parameters of the SDK kept in a preferences file. */
public final class FileParamStore {
    private static final FileParamStore INSTANCE = new FileParamStore();

    private FileParamStore() {
    }

    public static FileParamStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = CoreConfig.context != null ? CoreConfig.context : InvokeUtil.findAppContext();
        return c.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        // The value is read through getAll, so a value of another type stored under the key gives
        // 0 instead of the ClassCastException that getLong would throw. A missing key also gives
        // 0.
        Object v = prefs().getAll().get(key);
        return v instanceof Long ? (Long) v : 0L;
    }

    public boolean getBoolean(String key, boolean... defaultValue) {
        // Calling with no default gives false. Only the first default value given is used.
        return prefs().getBoolean(key, defaultValue.length > 0 && defaultValue[0]);
    }

    public void setParam(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        // Only Long and Boolean keep their type. An Integer such as 5 is stored as the string "5",
        // so getLong on that key later returns 0.
        if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, while later reads in this process already see the
        // new value.
        e.apply();
    }
}
