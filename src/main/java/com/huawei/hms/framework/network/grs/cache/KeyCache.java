/*
 * Keeps one local route config per package name in a static map, with each holder created lazily
 * on its first lookup. Callers set the config and later read its model or service names, all under
 * the holder's lock.
 */
package com.huawei.hms.framework.network.grs.cache;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.ApplicationBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The local route config of each package (the app's own, else the built-in one). */
public class KeyCache {
    private static final Map<String, KeyCache> CACHES = new HashMap<>();
    private GrsLocalConfig config;

    /**
     * The info argument is not read. A package seen for the first time gets an empty holder whose
     * config stays null until setConfig is called.
     */
    public static synchronized KeyCache getInstance(String packageName, GrsBaseInfo info) {
        KeyCache cache = CACHES.get(packageName);
        if (cache == null) {
            cache = new KeyCache();
            CACHES.put(packageName, cache);
        }
        return cache;
    }

    public synchronized void setConfig(GrsLocalConfig config) {
        this.config = config;
    }

    public synchronized GrsLocalConfig getConfig() {
        return config;
    }

    public synchronized ApplicationBean getModel() {
        return config == null ? null : config.getModel();
    }

    /**
     * With no config yet this returns a new empty set rather than null, so callers can iterate
     * without a check.
     */
    public synchronized Set<String> getKeys() {
        return config == null ? new java.util.HashSet<>() : config.getServiceNames();
    }
}
