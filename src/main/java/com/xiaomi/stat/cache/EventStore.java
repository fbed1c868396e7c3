package com.xiaomi.stat.cache;

import com.xiaomi.stat.data.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** Keeps error events; handed in by the push SDK that uses these statistics. */
public interface EventStore {

    void add(BaseRecord record);

    void flush();

    void setRecords(HashMap<String, ArrayList<BaseRecord>> map);
}
