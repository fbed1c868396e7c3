/*
 * Keeps per-key download counters in a private SharedPreferences file, storing each key's count
 * and window time under the key plus a fixed suffix for each. Unseen keys read as 0. save writes
 * both values in one edit applied in the background.
 */
package com.getui.gtc.storage.db;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

/** Stored download counters: for each key, the count and the time of the current window. */
public final class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public final RateStore rateStore = new RateStore();

    private DataManager() {}

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public static final class RateStore {
        private static SharedPreferences prefs() {
            return GtcProvider.context().getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        }

        public int getCount(String key) {
            return prefs().getInt(key + StringDecoder._se_v1("").intern(), 0);
        }

        public long getTime(String key) {
            return prefs().getLong(key + StringDecoder._se_v1("").intern(), 0L);
        }

        public void save(String key, long time, int count) {
            // One edit, so both values land together in memory; apply defers the disk write.
            prefs().edit().putLong(key + StringDecoder._se_v1("").intern(), time).putInt(key + StringDecoder._se_v1("").intern(), count).apply();
        }
    }
}
