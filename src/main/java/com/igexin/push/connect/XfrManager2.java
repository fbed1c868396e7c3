package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.d.PushController;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config2.ConfigStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrManager2 {
    private static final String TAG = StringDecoder._se_v1("")
            .intern() + XfrManager2.class.getName();
    private Handler handler;
    // route address -> route entry
    protected final Map<String, RouteEntry> entryMap = new LinkedHashMap<>();
    // route address -> route instance
    protected final Map<String, Route> routeMap = new HashMap<>();
    private final Object routeLock = new Object();
    private final Object entryLock = new Object();
    protected RouteState state = new RouteState();

    private final Comparator<Map.Entry<String, Route>> timeComparator = new Comparator() {
        private static int latencyDiff(Map.Entry<String, Route> entry, Map.Entry<String, Route> entry1) {
            return (int) ((entry.getValue()).getLatency() - (entry1.getValue()).getLatency());
        }

        @Override
        public final int compare(Object entry, Object entry1) {
            return latencyDiff((Map.Entry<String, Route>) entry, (Map.Entry<String, Route>) entry1);
        }
    };

    protected long lastUpdateTime;

    public XfrManager2(String cacheJson, String configJson) {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            resetToDefaults();
            return;
        }

        // Parse cached routes
        if (!TextUtils.isEmpty(cacheJson)) {
            JSONObject cacheObj = null;
            try {
                cacheObj = new JSONObject(cacheJson);
            } catch (JSONException ignored) {
            }

            if (cacheObj == null || cacheObj.length() == 0) {
                resetToDefaults();
            } else {
                String timeKey = StringDecoder._se_v1("").intern();
                if (cacheObj.has(timeKey)) {
                    try {
                        lastUpdateTime = cacheObj.getLong(timeKey);
                    } catch (JSONException ignored) {
                    }
                }

                if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < Timing.TIMEOUT_MS) {
                    String routesKey = StringDecoder._se_v1("").intern();
                    JSONArray routesArray = null;
                    if (cacheObj.has(routesKey)) {
                        try {
                            routesArray = cacheObj.getJSONArray(routesKey);
                        } catch (JSONException ignored) {
                        }
                    }

                    if (routesArray == null || routesArray.length() == 0) {
                        resetToDefaults();
                    } else {
                        List<String> cachedNames = parseNames(routesArray);
                        if (cachedNames.isEmpty()) {
                            resetToDefaults();
                        } else {
                            List<String> defaults = SDKUrlConfig.getDefaultXfrList();
                            List<String> common = new ArrayList<>(defaults);
                            common.retainAll(cachedNames);
                            if (common.size() == cachedNames.size()) {
                                DebugLog.log(TAG + StringDecoder._se_v1("").intern());
                                loadRoutes(routesArray);
                            } else {
                                DebugLog.log(TAG + StringDecoder._se_v1("").intern());
                                common.clear();
                                defaults.clear();
                                cachedNames.clear();
                                resetToDefaults();
                            }
                        }
                    }
                } else {
                    resetToDefaults();
                }
            }
        } else {
            resetToDefaults();
        }

        // Parse cached config
        if (!TextUtils.isEmpty(configJson)) {
            JSONObject configObj = null;
            try {
                configObj = new JSONObject(configJson);
            } catch (JSONException ignored) {
            }

            if (configObj != null && configObj.length() != 0) {
                String countKey = StringDecoder._se_v1("").intern();
                if (configObj.has(countKey)) {
                    try {
                        state.count = configObj.getInt(countKey);
                    } catch (JSONException ignored) {
                    }
                }

                String timeoutKey = StringDecoder._se_v1("").intern();
                if (configObj.has(timeoutKey)) {
                    try {
                        state.timeout = configObj.getLong(timeoutKey);
                    } catch (JSONException ignored) {
                    }
                }

                String retryKey = StringDecoder._se_v1("").intern();
                if (configObj.has(retryKey)) {
                    try {
                        state.retryDelay = configObj.getLong(retryKey);
                    } catch (JSONException ignored) {
                    }
                }

                String modeKey = StringDecoder._se_v1("").intern();
                if (configObj.has(modeKey)) {
                    try {
                        state.mode = RouteState.Mode.fromCode(configObj.getInt(modeKey));
                        if (state.mode == RouteState.Mode.ACTIVE) {
                            state.active.set(true);
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    }

    private static Route parseRoute(JSONObject json) throws JSONException {
        String addressKey = StringDecoder._se_v1("").intern();
        if (!json.has(addressKey)) {
            return null;
        }
        Route route = new Route();
        route.setAddress(json.getString(addressKey));
        String portKey = StringDecoder._se_v1("").intern();
        if (json.has(portKey)) {
            route.port = json.getInt(portKey);
        }
        String domainKey = StringDecoder._se_v1("").intern();
        if (json.has(domainKey)) {
            route.domain = json.getString(domainKey);
        }
        String latencyKey = StringDecoder._se_v1("").intern();
        if (json.has(latencyKey)) {
            route.latency = json.getLong(latencyKey);
        }
        String timestampKey = StringDecoder._se_v1("").intern();
        if (json.has(timestampKey)) {
            route.timestamp = json.getLong(timestampKey);
        }
        String idleKey = StringDecoder._se_v1("").intern();
        if (json.has(idleKey)) {
            route.idle = json.getBoolean(idleKey);
        }
        return route;
    }

    private static List<String> parseNames(JSONArray array) {
        List<String> names = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getJSONObject(i).getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception ignored) {
        }
        return names;
    }

    private void resetToDefaults() {
        lastUpdateTime = 0L;

        if (isPrimaryNetwork()) {
            if (CoreConfig.primaryXfrCache != null) {
                ConfigStore.getInstance().setSessionName(StringDecoder._se_v1("").intern(), true);
            }
        } else if (CoreConfig.secondaryXfrCache != null) {
            ConfigStore.getInstance().setSessionName(StringDecoder._se_v1("").intern(), false);
        }

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        List<Route> routes = new ArrayList<>();

        for (String address : defaults) {
            String[] parts = AddressParser.parse(address);
            Route route = new Route(address, Integer.parseInt(parts[2]));
            if (defaults.size() > 1) {
                registerRoute(route);
            }
            routes.add(route);
        }

        state.updateRoutes(routes);
        defaults.clear();
    }

    private static List<String> defaultXfrList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    private void registerRoute(Route route) {
        RouteEntry entry = new RouteEntry();
        entry.primary = getNetworkType() == Timing.NetworkType.PRIMARY;
        entry.setStrategy(getStrategy());
        entry.route = route;
        synchronized (entryLock) {
            entryMap.put(route.getAddress(), entry);
        }
    }

    private void restoreFromCache(String cacheJson) {
        if (TextUtils.isEmpty(cacheJson)) {
            resetToDefaults();
            return;
        }

        JSONObject cacheObj = null;
        try {
            cacheObj = new JSONObject(cacheJson);
        } catch (JSONException ignored) {
        }

        if (cacheObj == null || cacheObj.length() == 0) {
            resetToDefaults();
            return;
        }

        String timeKey = StringDecoder._se_v1("").intern();
        if (cacheObj.has(timeKey)) {
            try {
                lastUpdateTime = cacheObj.getLong(timeKey);
            } catch (JSONException ignored) {
            }
        }

        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= Timing.TIMEOUT_MS) {
            resetToDefaults();
            return;
        }

        String routesKey = StringDecoder._se_v1("").intern();
        JSONArray routesArray = null;
        if (cacheObj.has(routesKey)) {
            try {
                routesArray = cacheObj.getJSONArray(routesKey);
            } catch (JSONException ignored) {
            }
        }

        if (routesArray == null || routesArray.length() == 0) {
            resetToDefaults();
            return;
        }

        List<String> cachedNames = parseNames(routesArray);
        if (cachedNames.isEmpty()) {
            resetToDefaults();
            return;
        }

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        List<String> common = new ArrayList<>(defaults);
        common.retainAll(cachedNames);

        if (common.size() == cachedNames.size()) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
            loadRoutes(routesArray);
        } else {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
            common.clear();
            defaults.clear();
            cachedNames.clear();
            resetToDefaults();
        }
    }

    private void loadRoutes(JSONArray routesArray) {
        String idleKey = StringDecoder._se_v1("").intern();
        String timestampKey = StringDecoder._se_v1("").intern();
        String latencyKey = StringDecoder._se_v1("").intern();
        String domainKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String errorKey = StringDecoder._se_v1("").intern();
        String addressKey = StringDecoder._se_v1("").intern();

        List<Route> routes = new ArrayList<>();
        try {
            for (int i = 0; i < routesArray.length(); i++) {
                JSONObject routeJson = routesArray.getJSONObject(i);
                Route route = null;

                if (routeJson.has(addressKey)) {
                    route = new Route();
                    route.setAddress(routeJson.getString(addressKey));
                    if (routeJson.has(portKey)) route.port = routeJson.getInt(portKey);
                    if (routeJson.has(domainKey)) route.domain = routeJson.getString(domainKey);
                    if (routeJson.has(latencyKey)) route.latency = routeJson.getLong(latencyKey);
                    if (routeJson.has(timestampKey)) route.timestamp = routeJson.getLong(timestampKey);
                    if (routeJson.has(idleKey)) route.idle = routeJson.getBoolean(idleKey);
                }

                if (route != null) {
                    routeMap.put(route.getAddress(), route);
                } else {
                    try {
                        route = buildRoute(routeJson.getString(addressKey));
                    } catch (Exception e) {
                        DebugLog.log(TAG + errorKey + e.toString());
                        routeMap.clear();
                        resetToDefaults();
                        return;
                    }
                }

                if (route != null) {
                    registerRoute(route);
                    routes.add(route);
                }
            }
            state.updateRoutes(routes);
        } catch (Exception e) {
            DebugLog.log(TAG + errorKey + e.toString());
        }
    }

    private void restoreConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }

        JSONObject configObj = null;
        try {
            configObj = new JSONObject(configJson);
        } catch (JSONException ignored) {
        }

        if (configObj == null || configObj.length() == 0) {
            return;
        }

        String countKey = StringDecoder._se_v1("").intern();
        if (configObj.has(countKey)) {
            try {
                state.count = configObj.getInt(countKey);
            } catch (JSONException ignored) {
            }
        }

        String timeoutKey = StringDecoder._se_v1("").intern();
        if (configObj.has(timeoutKey)) {
            try {
                state.timeout = configObj.getLong(timeoutKey);
            } catch (JSONException ignored) {
            }
        }

        String retryKey = StringDecoder._se_v1("").intern();
        if (configObj.has(retryKey)) {
            try {
                state.retryDelay = configObj.getLong(retryKey);
            } catch (JSONException ignored) {
            }
        }

        String modeKey = StringDecoder._se_v1("").intern();
        if (configObj.has(modeKey)) {
            try {
                state.mode = RouteState.Mode.fromCode(configObj.getInt(modeKey));
                if (state.mode == RouteState.Mode.ACTIVE) {
                    state.active.set(true);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private static Route buildRoute(String address) {
        Route route = new Route();
        String[] parts = AddressParser.parse(address);
        route.setAddress(address);
        route.port = Integer.parseInt(parts[2]);
        return route;
    }

    protected static void clearCache() {
        ConfigStore store = ConfigStore.getInstance();
        String empty = StringDecoder._se_v1("").intern();
        store.setSessionName(empty, true);
        ConfigStore.getInstance().setSessionName(empty, false);
    }

    private void clearRouteMap() {
        synchronized (routeLock) {
            routeMap.clear();
        }
    }

    private boolean isTimedOut() {
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        if (elapsed >= (Timing.TIMEOUT_MS * 2 - 3600L)) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern()
                    + (Timing.TIMEOUT_MS / 1000L) + StringDecoder._se_v1("").intern());
            HeartbeatTask.enabled.set(true);
            return true;
        }
        if (!HeartbeatTask.enabled.getAndSet(true)) {
            long delay = Math.abs(Timing.TIMEOUT_MS - elapsed);
            HeartbeatTask.getInstance().scheduleDelay(delay, TimeUnit.MILLISECONDS);
            DebugLog.log(TAG + StringDecoder._se_v1("").intern() + delay);
        }
        return false;
    }

    private boolean isPrimaryNetwork() {
        return getNetworkType() == Timing.NetworkType.SECONDARY;
    }

    protected final RouteEntry findEntry(String address) {
        synchronized (entryLock) {
            for (Map.Entry<String, RouteEntry> entry : entryMap.entrySet()) {
                if (entry.getKey().equals(address)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    protected final void updateRoute(Route route) {
        synchronized (routeLock) {
            routeMap.put(route.getAddress(), route);
        }
        RouteState current = state;
        // restart from the first route and re-sort the route list
        synchronized (current.lock) {
            current.currentIndex = 0;
            Collections.sort(current.routes, current.comparator);
        }
    }

    public abstract int getNetworkType();

    public abstract Strategy getStrategy();

    public final void checkAndSchedule() {
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        boolean timedOut;
        if (elapsed >= (Timing.TIMEOUT_MS * 2 - 3600L)) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern()
                    + (Timing.TIMEOUT_MS / 1000L) + StringDecoder._se_v1("").intern());
            HeartbeatTask.enabled.set(true);
            timedOut = true;
        } else {
            if (!HeartbeatTask.enabled.getAndSet(true)) {
                long delay = Math.abs(Timing.TIMEOUT_MS - elapsed);
                HeartbeatTask.getInstance().scheduleDelay(delay, TimeUnit.MILLISECONDS);
                DebugLog.log(TAG + StringDecoder._se_v1("").intern() + delay);
            }
            timedOut = false;
        }

        if (!timedOut) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
        } else {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
            startTasks();
        }
    }

    public final void resetEntries() {
        synchronized (entryLock) {
            for (Map.Entry<String, RouteEntry> entry : entryMap.entrySet()) {
                entry.getValue().setStrategy(null);
                entry.getValue().stop();
            }
        }
    }

    public final void refreshRoutes() {
        resetEntries();
        clearRouteMap();

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (entryLock) {
            int existingCount = entryMap.size();
            int newCount = defaults.size();

            // Trim entry map if new list is shorter
            if (newCount < existingCount) {
                int toRemove = existingCount - defaults.size();
                Iterator<Map.Entry<String, RouteEntry>> iter = entryMap.entrySet().iterator();
                int removed = 0;
                while (iter.hasNext() && removed < toRemove) {
                    iter.next().getValue().release();
                    iter.remove();
                    removed++;
                }
            }

            List<RouteEntry> entries = new ArrayList<>(entryMap.values());
            entryMap.clear();

            List<Route> routes = new ArrayList<>();
            for (int i = 0; i < defaults.size(); i++) {
                Route route = new Route();
                String[] parts = AddressParser.parse(defaults.get(i));
                route.setAddress(defaults.get(i));
                route.port = Integer.parseInt(parts[2]);

                if (i < existingCount) {
                    RouteEntry entry = entries.get(i);
                    entry.route = route;
                    entryMap.put(route.getAddress(), entry);
                } else {
                    registerRoute(route);
                }
                routes.add(route);
            }

            state.updateRoutes(routes);
        }
    }

    public final void useSingleRoute() {
        resetEntries();
        clearRouteMap();

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (entryLock) {
            for (Map.Entry<String, RouteEntry> entry : entryMap.entrySet()) {
                entry.getValue().release();
            }
            entryMap.clear();

            List<Route> routes = new ArrayList<>();
            Route route = new Route();
            String[] parts = AddressParser.parse(defaults.get(0));
            route.setAddress(defaults.get(0));
            route.port = Integer.parseInt(parts[2]);
            routes.add(route);
            state.updateRoutes(routes);
            routes.clear();
        }
    }

    public final void startTasks() {
        lastUpdateTime = System.currentTimeMillis();
        synchronized (entryLock) {
            for (Map.Entry<String, RouteEntry> entry : entryMap.entrySet()) {
                entry.getValue().setStrategy(getStrategy());
                if (entry.getValue().route != null) {
                    entry.getValue().route.reset();
                }
                RouteEntry value = entry.getValue();
                // run the entry's task on the shared pool once it has a strategy
                synchronized (Strategy.class) {
                    if (value.strategy != null) {
                        if (RouteEntry.executor == null) {
                            RouteEntry.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS,
                                    new SynchronousQueue<Runnable>());
                        }
                        value.future = RouteEntry.executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                value.detect();
                            }
                        });
                    }
                }
            }
        }
    }

    public final synchronized void saveToCache() {
        lastUpdateTime = System.currentTimeMillis();
        JSONObject cacheObj = new JSONObject();
        JSONArray routesArray = new JSONArray();

        synchronized (entryLock) {
            try {
                cacheObj.put(StringDecoder._se_v1("").intern(), lastUpdateTime);
                cacheObj.put(StringDecoder._se_v1("").intern(), routesArray);
                for (Map.Entry<String, RouteEntry> entry : entryMap.entrySet()) {
                    JSONObject routeJson = entry.getValue().route.toJson();
                    if (routeJson != null) {
                        routesArray.put(routeJson);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (cacheObj.length() > 0) {
            if (isPrimaryNetwork()) {
                ConfigStore.getInstance().setSessionName(cacheObj.toString(), true);
            } else {
                ConfigStore.getInstance().setSessionName(cacheObj.toString(), false);
            }
        }
    }

    protected final synchronized void handleFailover() {
        RouteState current = state;
        RouteState.Mode previous = current.mode;
        DebugLog.log(RouteState.PREFIX + StringDecoder._se_v1("").intern() + current.mode);

        if (current.mode == RouteState.Mode.ACTIVE) {
            current.setMode(RouteState.Mode.FAILOVER);
            ClientSession.instance.reset();
            PushController.resetConnection(true);
        }
    }

    public final void scheduleSave() {
        synchronized (XfrManager2.class) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                String tag = TAG;
                try {
                    XfrManager2.this.saveToCache();
                } catch (Throwable ignored) {
                }
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    protected final synchronized void saveConfig() {
        JSONObject configObj = new JSONObject();
        try {
            configObj.put(StringDecoder._se_v1("").intern(), state.count);
            configObj.put(StringDecoder._se_v1("").intern(), state.timeout);
            configObj.put(StringDecoder._se_v1("").intern(), state.retryDelay);
            configObj.put(StringDecoder._se_v1("").intern(), state.mode.code);
        } catch (Exception ignored) {
        }

        if (configObj.length() > 0) {
            if (isPrimaryNetwork()) {
                ConfigStore.getInstance().setTagValue(configObj.toString(), true);
            } else {
                ConfigStore.getInstance().setTagValue(configObj.toString(), false);
            }
        }
    }
}
