// Stand-in for the event store that the push SDK using these statistics hands to StatReporter.initialize:
// it keeps the records it is given; a flush moves the pending ones to the flushed list.
package com.xiaomi.stat.cache;

import com.xiaomi.stat.data.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

public final class KeptEventStore implements EventStore {

    public final ArrayList<BaseRecord> flushed = new ArrayList<>();
    private HashMap<String, ArrayList<BaseRecord>> pending = new HashMap<>();

    @Override
    public synchronized void add(BaseRecord record) {
        String key = String.valueOf(record.appId);
        ArrayList<BaseRecord> list = pending.get(key);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(key, list);
        }
        list.add(record);
    }

    @Override
    public synchronized void flush() {
        for (ArrayList<BaseRecord> list : pending.values()) {
            flushed.addAll(list);
        }
        pending.clear();
    }

    @Override
    public synchronized void setRecords(HashMap<String, ArrayList<BaseRecord>> map) {
        pending = map;
    }
}
