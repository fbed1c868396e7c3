/*
 * Keeps a process-wide map from string keys to CacheEntry records, each holding a lifetime and a
 * creation time. getEntry and putEntry log the map size before and after each access. Callers
 * decide validity by calling isValid on the returned entry, since the map never removes entries or
 * checks their age.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimedCache {
    /**
     * Is static and concurrent, so every caller in the process shares it and concurrent get and
     * put need no extra locking; 16 is only the initial capacity.
     */
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<String, CacheEntry>(16);

    /**
     * get entry object
     *
     * @return the cache entry object
     */
    public static CacheEntry getEntry(String key) {
        String version = StringDecoder.decode("").intern() + cache.size();
        String version2 = StringDecoder.decode("").intern();
        Logger.v(version2, version);
        // Returns null when the key was never stored; an expired entry is still returned.
        CacheEntry entry = cache.get(key);
        Logger.v(version2, StringDecoder.decode("").intern() + cache.size());
        return entry;
    }

    /**
     * insert data into memory
     */
    public static void putEntry(String key, CacheEntry entry) {
        String version = StringDecoder.decode("").intern() + cache.size();
        String version2 = StringDecoder.decode("").intern();
        Logger.v(version2, version);
        // Replaces any earlier entry stored under the same key.
        cache.put(key, entry);
        Logger.v(version2, StringDecoder.decode("").intern() + cache.size());
    }

    /**
     * cache entry class
     */
    public static class CacheEntry {
        /**
         * data period of validity
         */
        private long maxAge;

        /**
         * cache data creation time
         */
        private long createdAt;

        /**
         * createdAt must come from SystemClock.elapsedRealtime, the clock isValid compares
         * against; a wall-clock value would make the computed age meaningless.
         */
        public CacheEntry(long maxAge, long createdAt) {
            this.maxAge = maxAge;
            this.createdAt = createdAt;
        }

        /**
         * determine if the data is valid.
         */
        public boolean isValid() {
            // The entry stays valid while its age is at most maxAge, inclusive; created at 5000
            // with maxAge 3000, it is valid through elapsed time 8000 and invalid from 8001.
            return SystemClock.elapsedRealtime() - this.createdAt <= maxAge;
        }
    }
}
