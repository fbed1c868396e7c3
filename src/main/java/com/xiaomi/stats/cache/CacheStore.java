package com.xiaomi.stats.cache;

import com.xiaomi.stat.data.BaseRecord;

import java.util.HashMap;

/** Keeps perf records merged by key and writes/uploads them. */
public interface CacheStore {

    void addRecord(BaseRecord record);

    void flushEntries();

    void sendPendingFiles();

    void setEntries(HashMap<String, HashMap<String, BaseRecord>> map);
}
