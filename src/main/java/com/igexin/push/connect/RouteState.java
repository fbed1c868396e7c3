package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.connect.cache.CacheItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// The route list of one network: the order to try the routes in, the current one and the failover mode.
public class RouteState {
    public static final String PREFIX = StringDecoder._se_v1("").intern() + '|';
    public int count;
    public long timeout;
    public long retryDelay;
    public Mode mode = Mode.ACTIVE;
    public final AtomicBoolean active = new AtomicBoolean(false);
    public final Object lock = new Object();
    public int currentIndex;
    public List<IpCacheEntry> routes = new ArrayList<>();
    public final Comparator<IpCacheEntry> comparator = new Comparator<IpCacheEntry>() {
        @Override
        public int compare(IpCacheEntry a, IpCacheEntry b) {
            return Long.compare(a.getLatency(), b.getLatency());
        }
    };
    // server-sent addresses and their expiry times
    final Map<String, Long> items = new LinkedHashMap<>();

    public enum Mode {
        ACTIVE(0), FAILOVER(1);

        public final int code;

        Mode(int code) {
            this.code = code;
        }

        public static Mode fromCode(int code) {
            return code == FAILOVER.code ? FAILOVER : ACTIVE;
        }
    }

    public void updateRoutes(List<IpCacheEntry> list) {
        synchronized (lock) {
            routes = list == null ? new ArrayList<IpCacheEntry>() : new ArrayList<>(list);
            currentIndex = 0;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        active.set(mode == Mode.ACTIVE);
    }

    // a connection came up: the routes' failure counts start again
    public void clearRoutes() {
        synchronized (lock) {
            for (IpCacheEntry route : routes) {
                route.resetCounters();
            }
        }
    }

    public void putAll(List<CacheItem> list) {
        synchronized (lock) {
            for (CacheItem item : list) {
                items.put(item.key, item.expireTime);
            }
        }
    }

    // the current route failed: count it and move on to the next one
    public void removeCurrentRoute() {
        synchronized (lock) {
            if (routes.isEmpty()) {
                return;
            }
            routes.get(currentIndex % routes.size()).resolve(true);
            currentIndex = (currentIndex + 1) % routes.size();
        }
    }

    // drops expired server-sent addresses; back at the first route, the routes are sorted by latency
    public void refresh() {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            items.values().removeIf(expiry -> expiry < now);
            if (currentIndex == 0) {
                Collections.sort(routes, comparator);
            }
        }
    }
}
