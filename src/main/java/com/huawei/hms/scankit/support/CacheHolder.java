/*
 * Process-wide holder of the report SDK's shared state, reached through getInstance. It owns one
 * Settings object, one two-value Cache, one PreferenceStore and a concurrent map of config groups
 * keyed by service. The holders are final and never replaced, so callers may keep references to
 * them.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.scankit.p.ConfigGroup;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the report SDK's state: settings, the config group of each service, the MCC/MNC cache and stored ids.
 */
public final class CacheHolder {
    private static final CacheHolder INSTANCE = new CacheHolder();

    private final Settings settings = new Settings();
    private final Cache cache = new Cache();
    private final PreferenceStore store = new PreferenceStore();
    /**
     * A ConcurrentHashMap, so groups can be added while others iterate; it rejects null keys and
     * null values.
     */
    private final Map<String, ConfigGroup> groups = new ConcurrentHashMap<>();

    public static CacheHolder getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    public Cache getCache() {
        return cache;
    }

    public PreferenceStore getStore() {
        return store;
    }

    /** The keys of the registered services. */
    public Set<String> getKeys() {
        // A live view of the map's keys: later putGroup calls show up in it, and removing a key
        // from it removes that group.
        return groups.keySet();
    }

    public ConfigGroup getGroup(String key) {
        return groups.get(key);
    }

    public void putGroup(String key, ConfigGroup group) {
        // A second put with the same key replaces the earlier group.
        groups.put(key, group);
    }

    public static final class Settings {
        /**
         * Volatile, so a context set on one thread is seen by others; the other fields carry no
         * such guarantee.
         */
        public volatile Context context;
        public String packageName;
        public String reportValue;
        public String versionName;
        public String storedVersion;
        public String deviceId;
        /**
         * Sizes in megabytes; each stays 5 until changed.
         */
        public int maxFileSizeMb = 5;
        public int maxDataSizeMb = 5;
        public int cacheSizeMb = 5;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setReportValue(String reportValue) {
            this.reportValue = reportValue;
        }
    }

    /** Two cached values (MCC, MNC) that belong to one loaded key. */
    public static final class Cache {
        private String key;
        private String first;
        private String second;

        /**
         * Switching to a different key clears both values so the old key's data isn't returned;
         * loading the same key again keeps them. TextUtils.equals treats two nulls as equal, so
         * load(null) on a fresh cache clears nothing. After load("a") and setFirst("x"), load("a")
         * keeps "x", but load("b") makes getFirst return null.
         */
        public synchronized void load(String key) {
            if (!TextUtils.equals(this.key, key)) {
                this.key = key;
                this.first = null;
                this.second = null;
            }
        }

        public synchronized String getFirst() {
            return first;
        }

        public synchronized String getSecond() {
            return second;
        }

        public synchronized void setFirst(String first) {
            this.first = first;
        }

        public synchronized void setSecond(String second) {
            this.second = second;
        }
    }
}
