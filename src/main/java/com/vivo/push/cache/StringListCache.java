/*
 * Keeps one process-wide, de-duplicated list of strings: getInstance returns a single instance
 * created lazily by the holder class, additions skip strings already present, removals drop every
 * matching entry, and readers get a snapshot copy.
 */
package com.vivo.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class StringListCache {

    private ArrayList<String> items = null;

    private StringListCache() {
        this.items = new ArrayList<>();
    }

    public static StringListCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which happens only in getInstance; JVM
         * class initialization makes that creation happen once.
         */
        private static StringListCache INSTANCE = new StringListCache();
    }

    public final ArrayList<String> getItems() {
        return new ArrayList<>(items);
    }

    public final synchronized void addItems(List<String> list) {
        for (String item : list) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
    }

    public final synchronized void removeItems(List<String> list) {
        items.removeAll(list);
    }

    public final boolean hasItems() {
        return (items != null && items.size() != 0);
    }

    private static String[] lookupKeys = new String[]{
        StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
    };
}
