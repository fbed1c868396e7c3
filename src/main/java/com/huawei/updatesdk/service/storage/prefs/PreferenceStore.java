/*
 * Stores strings and long times in a private preferences file opened through AppContextProvider's
 * context. Each method opens the file again by name, and writes go through apply, so they return
 * before the disk write ends. A string never stored reads as null, and a time never stored reads
 * as 0.
 */
package com.huawei.updatesdk.service.storage.prefs;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.support.context.AppContextProvider;

/** The update SDK's stored values: strings (hashes, server URLs) and, apart, refresh times. */
public final class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {}

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String name) {
        return AppContextProvider.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs(StringDecoder._se_v1("").intern()).getString(key, null);
    }

    public void putString(String key, String value) {
        prefs(StringDecoder._se_v1("").intern()).edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        // Stored as a long so that getLastUpdateTime can read it back; reading the same key with
        // getString would throw ClassCastException.
        prefs(StringDecoder._se_v1("").intern()).edit().putLong(key, value).apply();
    }

    /**
     * A key never written gives 0L, so callers see an unset time as zero.
     */
    public long getLastUpdateTime(String key) {
        return prefs(StringDecoder._se_v1("").intern()).getLong(key, 0L);
    }

    /**
     * Server URLs use ordinary string keys, so this only forwards to getString.
     */
    public String getServerUrl(String key) {
        return getString(key);
    }
}
