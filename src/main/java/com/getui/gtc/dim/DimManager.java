package com.getui.gtc.dim;

import com.getui.gtc.dim.config.CachedValue;
import com.getui.gtc.dim.storage.EntryTable;
import com.getui.gtc.dim.storage.GtcDatabase;

import java.util.HashMap;
import java.util.Map;

/** Device-info values by key, kept in the GTC database's entry table, and the server's settings by type and key. */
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

    /** The stored value of the request's key, or null (the server's cache settings are kept apart, by type). */
    public Object get(DimRequest request) {
        CachedValue cached = table().queryValue(request.key);
        return cached == null ? null : cached.value;
    }

    public synchronized void set(String type, String key, String value) {
        Map<String, String> byKey = settings.get(type);
        if (byKey == null) {
            byKey = new HashMap<>();
            settings.put(type, byKey);
        }
        byKey.put(key, value);
    }
}
