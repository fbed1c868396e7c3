package com.getui.gtc.dim;

import com.getui.gtc.dim.config.CachedValue;
import com.getui.gtc.dim.storage.EntryTable;
import com.getui.gtc.dim.storage.GtcDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Device-info values by key, kept in the GTC database's entry table. A key's cache time (ms) is set by the server
 * config (type "cache"); an older value is given only when the request accepts an expired one.
 */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private EntryTable table;

    private DimManager() {}

    public static DimManager getInstance() {
        return INSTANCE;
    }

    synchronized EntryTable table() {
        if (table == null) {
            table = new GtcDatabase().addTable(new EntryTable());
        }
        return table;
    }

    public Object get(DimRequest request) {
        CachedValue cached = table().queryValue(request.key);
        if (cached == null) {
            return null;
        }
        String cacheTime = setting("cache", request.key);
        boolean expired = cacheTime != null
                && System.currentTimeMillis() - cached.timestamp > Long.parseLong(cacheTime);
        return expired && !request.useExpiredCacheForReserve ? null : cached.value;
    }

    /** Stores a value for the key (the device-info collectors and tests hand them in). */
    public boolean put(String key, Object value) {
        return table().saveValue(key, value);
    }

    public synchronized void set(String type, String key, String value) {
        Map<String, String> byKey = settings.get(type);
        if (byKey == null) {
            byKey = new HashMap<>();
            settings.put(type, byKey);
        }
        byKey.put(key, value);
    }

    public synchronized String setting(String type, String key) {
        Map<String, String> byKey = settings.get(type);
        return byKey == null ? null : byKey.get(key);
    }
}
