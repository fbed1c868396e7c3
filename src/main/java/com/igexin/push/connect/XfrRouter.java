/*
 * Keeps, for one network type, the ordered list of push server addresses and the probe objects
 * that test them, and persists both through ConfigStore. A subclass supplies the network type and
 * the Strategy that receives probe results. The constructor rebuilds the list from the saved route
 * JSON when it is recent and every saved address is still a default from SDKUrlConfig; otherwise
 * it uses the defaults. checkAndSchedule either starts every probe on a shared pool or arms
 * HeartbeatTask for later, updateRoute re-sorts the list after a result, and scheduleSave and
 * saveConfig write the state back. entryMap, routeMap and state each have their own lock.
 */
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

/**
 * Subclasses are per-network singletons, as WifiXfrRouter shows, so each instance owns one
 * network's store slots.
 */
public abstract class XfrRouter {
    private static final String TAG = StringDecoder._se_v1("")
            .intern() + XfrRouter.class.getName();
    /**
     * Created by the first scheduleSave and reused after that; its thread runs every deferred
     * save.
     */
    private Handler handler;
    // route address -> route entry
    protected final Map<String, ConnectChecker> entryMap = new LinkedHashMap<>();
    // route address -> route instance
    protected final Map<String, IpCacheEntry> routeMap = new HashMap<>();
    /**
     * Guards routeMap in clearRouteMap and updateRoute.
     */
    private final Object routeLock = new Object();
    /**
     * Guards entryMap; the monitor is reentrant, which lets refreshRoutes call registerRoute while
     * it already holds this lock.
     */
    private final Object entryLock = new Object();
    /**
     * Holds the current route list, its position and comparator, and the count, timeout, retry
     * delay and mode that saveConfig writes.
     */
    protected RouteState state = new RouteState();

    /**
     * Orders map entries by ascending latency: for latencies 120 and 80 the difference is 40, so
     * the 80 entry sorts first.
     */
    private final Comparator<Map.Entry<String, IpCacheEntry>> timeComparator = new Comparator() {
        private static int latencyDiff(Map.Entry<String, IpCacheEntry> first, Map.Entry<String, IpCacheEntry> second) {
            return (int) ((first.getValue()).getLatency() - (second.getValue()).getLatency());
        }

        @Override
        public final int compare(Object first, Object second) {
            return latencyDiff((Map.Entry<String, IpCacheEntry>) first, (Map.Entry<String, IpCacheEntry>) second);
        }
    };

    /**
     * Wall-clock time of the last probe start, save or loaded cache; resetToDefaults sets it to 0
     * so the list counts as expired.
     */
    protected long lastUpdateTime;

    public XfrRouter(String cacheJson, String configJson) {
        // When SDKUrlConfig does not report multiple routes, the defaults are taken and the
        // constructor returns before the saved config is read.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            resetToDefaults();
            return;
        }

        // Parse cached routes
        if (!TextUtils.isEmpty(cacheJson)) {
            JSONObject cacheObj = null;
            try {
                // Unparsable JSON leaves cacheObj null, which falls through to the defaults below.
                cacheObj = new JSONObject(cacheJson);
            } catch (JSONException ignored) {
            }

            if (cacheObj == null || cacheObj.length() == 0) {
                resetToDefaults();
            } else {
                String timeKey = StringDecoder._se_v1("").intern();
                if (cacheObj.has(timeKey)) {
                    try {
                        // A missing or wrong-typed time leaves lastUpdateTime at 0, which then
                        // fails the age check below.
                        lastUpdateTime = cacheObj.getLong(timeKey);
                    } catch (JSONException ignored) {
                    }
                }

                // The age is taken in either direction of the clock: a list saved 1 hour ago gives
                // 3600000 < 86400000 and is reused, while one saved 25 hours ago is replaced.
                if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < XfrConfig.TIMEOUT_MS) {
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
                        // parseNames stops at the first object without a name, so this may cover
                        // only a prefix of the array.
                        List<String> cachedNames = parseNames(routesArray);
                        if (cachedNames.isEmpty()) {
                            resetToDefaults();
                        } else {
                            List<String> defaults = SDKUrlConfig.getDefaultXfrList();
                            List<String> common = new ArrayList<>(defaults);
                            // Every saved name must still be a default: with defaults [A, B] and
                            // saved names [A, C], common becomes [A], 1 ≠ 2, and the whole saved
                            // list is discarded.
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
                        // Each setting is optional: a missing or wrong-typed key keeps the
                        // RouteState value it already had.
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
                        // Only ACTIVE also raises the active flag; other modes leave that flag
                        // unchanged.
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

    /**
     * Builds a route from one saved object using the keys loadRoutes reads, and returns null
     * without the address key; a wrong-typed optional field throws JSONException to the caller.
     */
    private static IpCacheEntry parseRoute(JSONObject json) throws JSONException {
        String addressKey = StringDecoder._se_v1("").intern();
        if (!json.has(addressKey)) {
            return null;
        }
        IpCacheEntry route = new IpCacheEntry();
        route.setDomain(json.getString(addressKey));
        String portKey = StringDecoder._se_v1("").intern();
        if (json.has(portKey)) {
            route.port = json.getInt(portKey);
        }
        String domainKey = StringDecoder._se_v1("").intern();
        if (json.has(domainKey)) {
            route.address = json.getString(domainKey);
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

    /**
     * Reads the name field of each object in order; the first element that is not an object or
     * lacks the field ends the scan, and the names read so far are returned.
     */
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
        // Zero makes the next checkAndSchedule treat the list as expired and start probing at
        // once.
        lastUpdateTime = 0L;

        // Overwrites this network's saved route slot in ConfigStore when CoreConfig holds a value
        // for it; the flag is true for the mobile router and false otherwise, as in saveToCache.
        if (isPrimaryNetwork()) {
            if (CoreConfig.extraValuePrimary != null) {
                ConfigStore.getInstance().setExtraValue(StringDecoder._se_v1("").intern(), true);
            }
        } else if (CoreConfig.extraValueSecondary != null) {
            ConfigStore.getInstance().setExtraValue(StringDecoder._se_v1("").intern(), false);
        }

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        List<IpCacheEntry> routes = new ArrayList<>();

        for (String address : defaults) {
            String[] parts = AddressParser.parse(address);
            // The port is the third field AddressParser returns; a non-numeric value throws
            // NumberFormatException out of this method.
            IpCacheEntry route = new IpCacheEntry(address, Integer.parseInt(parts[2]));
            // Checkers are registered only when there are at least two addresses; a single default
            // gets a route but no ConnectChecker.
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

    /**
     * Wraps a route in a ConnectChecker wired to this router's Strategy, keyed by the route's
     * domain, so a later route with the same domain replaces the earlier checker; primary is true
     * only for the wifi router.
     */
    private void registerRoute(IpCacheEntry route) {
        ConnectChecker entry = new ConnectChecker();
        entry.primary = getNetworkType() == XfrConfig.NetworkType.WIFI;
        entry.setListener(getStrategy());
        entry.entry = route;
        synchronized (entryLock) {
            entryMap.put(route.getDomain(), entry);
        }
    }

    /**
     * Runs the same restore steps as the route part of the constructor, with early returns: a
     * missing, unparsable, expired, empty or mismatched cache falls back to resetToDefaults.
     */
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

        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= XfrConfig.TIMEOUT_MS) {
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

    /**
     * Turns the saved array into routes, filling routeMap and registering a checker for each
     * route, then hands the whole list to state in one updateRoutes call.
     */
    private void loadRoutes(JSONArray routesArray) {
        String idleKey = StringDecoder._se_v1("").intern();
        String timestampKey = StringDecoder._se_v1("").intern();
        String latencyKey = StringDecoder._se_v1("").intern();
        String domainKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String errorKey = StringDecoder._se_v1("").intern();
        String addressKey = StringDecoder._se_v1("").intern();

        List<IpCacheEntry> routes = new ArrayList<>();
        try {
            for (int i = 0; i < routesArray.length(); i++) {
                JSONObject routeJson = routesArray.getJSONObject(i);
                IpCacheEntry route = null;

                if (routeJson.has(addressKey)) {
                    route = new IpCacheEntry();
                    route.setDomain(routeJson.getString(addressKey));
                    if (routeJson.has(portKey)) route.port = routeJson.getInt(portKey);
                    if (routeJson.has(domainKey)) route.address = routeJson.getString(domainKey);
                    if (routeJson.has(latencyKey)) route.latency = routeJson.getLong(latencyKey);
                    if (routeJson.has(timestampKey)) route.timestamp = routeJson.getLong(timestampKey);
                    if (routeJson.has(idleKey)) route.idle = routeJson.getBoolean(idleKey);
                }

                if (route != null) {
                    routeMap.put(route.getDomain(), route);
                } else {
                    // getString throws for a missing key, so an object without the address ends
                    // the load here: routeMap is emptied and the defaults take over.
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
            // Reached only when every object parsed; if an exception escapes the loop, the route
            // list in state is left unchanged.
            state.updateRoutes(routes);
        } catch (Exception e) {
            DebugLog.log(TAG + errorKey + e.toString());
        }
    }

    /**
     * Config counterpart of restoreFromCache: count, timeout, retry delay and mode are each
     * optional, and an empty or unparsable string changes nothing.
     */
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

    /**
     * The whole address string becomes the domain, and the port is parsed from AddressParser's
     * third field.
     */
    private static IpCacheEntry buildRoute(String address) {
        IpCacheEntry route = new IpCacheEntry();
        String[] parts = AddressParser.parse(address);
        route.setDomain(address);
        route.port = Integer.parseInt(parts[2]);
        return route;
    }

    /**
     * Writes the same fixed value into both route slots of ConfigStore, mobile (true) and wifi
     * (false).
     */
    protected static void clearCache() {
        ConfigStore store = ConfigStore.getInstance();
        String empty = StringDecoder._se_v1("").intern();
        store.setExtraValue(empty, true);
        ConfigStore.getInstance().setExtraValue(empty, false);
    }

    private void clearRouteMap() {
        synchronized (routeLock) {
            routeMap.clear();
        }
    }

    /**
     * True once the list has aged past twice TIMEOUT_MS minus 3600 ms, which is 172796400 ms with
     * the default 86400000.
     */
    private boolean isTimedOut() {
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        if (elapsed >= (XfrConfig.TIMEOUT_MS * 2 - 3600L)) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern()
                    + (XfrConfig.TIMEOUT_MS / 1000L) + StringDecoder._se_v1("").intern());
            HeartbeatTask.enabled.set(true);
            return true;
        }
        // getAndSet lets only the first caller after the flag was cleared schedule HeartbeatTask;
        // the delay is the distance from TIMEOUT_MS, so 20 h elapsed gives 4 h and 30 h elapsed
        // gives 6 h.
        if (!HeartbeatTask.enabled.getAndSet(true)) {
            long delay = Math.abs(XfrConfig.TIMEOUT_MS - elapsed);
            HeartbeatTask.getInstance().schedule(delay, TimeUnit.MILLISECONDS);
            DebugLog.log(TAG + StringDecoder._se_v1("").intern() + delay);
        }
        return false;
    }

    /**
     * True for the mobile router; it selects the true flag in every ConfigStore write.
     */
    private boolean isPrimaryNetwork() {
        return getNetworkType() == XfrConfig.NetworkType.MOBILE;
    }

    /**
     * Scans entryMap linearly under entryLock; returns null when no checker has that address.
     */
    protected final ConnectChecker findEntry(String address) {
        synchronized (entryLock) {
            for (Map.Entry<String, ConnectChecker> entry : entryMap.entrySet()) {
                if (entry.getKey().equals(address)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * Records a probed route, then restarts selection at index 0 over the route list re-sorted by
     * state's comparator; the two steps take separate locks, not one shared lock.
     */
    protected final void updateRoute(IpCacheEntry route) {
        synchronized (routeLock) {
            routeMap.put(route.getDomain(), route);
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

    /**
     * Runs the same age test as isTimedOut, inline: a list older than the threshold, including
     * lastUpdateTime 0 after a reset, starts every probe, while a younger one only arms
     * HeartbeatTask, once, to fire when it reaches TIMEOUT_MS.
     */
    public final void checkAndSchedule() {
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        boolean timedOut;
        if (elapsed >= (XfrConfig.TIMEOUT_MS * 2 - 3600L)) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern()
                    + (XfrConfig.TIMEOUT_MS / 1000L) + StringDecoder._se_v1("").intern());
            HeartbeatTask.enabled.set(true);
            timedOut = true;
        } else {
            if (!HeartbeatTask.enabled.getAndSet(true)) {
                long delay = Math.abs(XfrConfig.TIMEOUT_MS - elapsed);
                HeartbeatTask.getInstance().schedule(delay, TimeUnit.MILLISECONDS);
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

    /**
     * Stops every checker; the listener is cleared before finish is called, and startTasks sets it
     * again.
     */
    public final void resetEntries() {
        synchronized (entryLock) {
            for (Map.Entry<String, ConnectChecker> entry : entryMap.entrySet()) {
                entry.getValue().setListener(null);
                entry.getValue().finish();
            }
        }
    }

    /**
     * Rebuilds the route list from the current defaults, reusing existing checkers by position
     * instead of creating new ones.
     */
    public final void refreshRoutes() {
        resetEntries();
        clearRouteMap();

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (entryLock) {
            int existingCount = entryMap.size();
            int newCount = defaults.size();

            // Trim entry map if new list is shorter
            if (newCount < existingCount) {
                // Trimming starts at the oldest insertion: with 4 checkers and 2 defaults, the
                // first 2 are detached and the last 2 are reused for the new addresses.
                int toRemove = existingCount - defaults.size();
                Iterator<Map.Entry<String, ConnectChecker>> iter = entryMap.entrySet().iterator();
                int removed = 0;
                while (iter.hasNext() && removed < toRemove) {
                    iter.next().getValue().detach();
                    iter.remove();
                    removed++;
                }
            }

            // Taken before clearing so that reused checkers can be re-keyed under their new
            // domains.
            List<ConnectChecker> entries = new ArrayList<>(entryMap.values());
            entryMap.clear();

            List<IpCacheEntry> routes = new ArrayList<>();
            for (int i = 0; i < defaults.size(); i++) {
                IpCacheEntry route = new IpCacheEntry();
                String[] parts = AddressParser.parse(defaults.get(i));
                route.setDomain(defaults.get(i));
                route.port = Integer.parseInt(parts[2]);

                // existingCount is the size before trimming; when the list shrank, i stays below
                // newCount, which equals entries.size(), so the index is always valid.
                if (i < existingCount) {
                    // A reused checker keeps the null listener set by resetEntries until
                    // startTasks runs, while one added by registerRoute gets the Strategy at once.
                    ConnectChecker entry = entries.get(i);
                    entry.entry = route;
                    entryMap.put(route.getDomain(), entry);
                } else {
                    registerRoute(route);
                }
                routes.add(route);
            }

            state.updateRoutes(routes);
        }
    }

    /**
     * Drops every checker and leaves state with only the first default address, so no probes run;
     * the default list must not be empty, or get(0) throws IndexOutOfBoundsException.
     */
    public final void useSingleRoute() {
        resetEntries();
        clearRouteMap();

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (entryLock) {
            for (Map.Entry<String, ConnectChecker> entry : entryMap.entrySet()) {
                entry.getValue().detach();
            }
            entryMap.clear();

            List<IpCacheEntry> routes = new ArrayList<>();
            IpCacheEntry route = new IpCacheEntry();
            String[] parts = AddressParser.parse(defaults.get(0));
            route.setDomain(defaults.get(0));
            route.port = Integer.parseInt(parts[2]);
            routes.add(route);
            state.updateRoutes(routes);
            routes.clear();
        }
    }

    /**
     * lastUpdateTime is stamped first, so the next checkAndSchedule sees a fresh list; then each
     * checker gets the Strategy back and a ConnectProbe is submitted for it.
     */
    public final void startTasks() {
        lastUpdateTime = System.currentTimeMillis();
        synchronized (entryLock) {
            for (Map.Entry<String, ConnectChecker> entry : entryMap.entrySet()) {
                entry.getValue().setListener(getStrategy());
                if (entry.getValue().entry != null) {
                    entry.getValue().entry.reset();
                }
                ConnectChecker value = entry.getValue();
                // run the entry's task on the shared pool once it has a strategy
                synchronized (Strategy.class) {
                    if (value.listener != null) {
                        // The pool is created lazily and shared by all routers under the
                        // Strategy.class lock; it has a SynchronousQueue and at most 12 threads,
                        // so a submit while 12 probes are busy throws RejectedExecutionException,
                        // and idle threads end after 60 s.
                        if (ConnectChecker.executor == null) {
                            ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS,
                                    new SynchronousQueue<Runnable>());
                        }
                        value.future = ConnectChecker.executor.submit(new ConnectProbe(value));
                    }
                }
            }
        }
    }

    /**
     * Writes the time and the routes in the format the constructor reads back; the method is
     * synchronized on the router so two saves cannot interleave.
     */
    public final synchronized void saveToCache() {
        lastUpdateTime = System.currentTimeMillis();
        JSONObject cacheObj = new JSONObject();
        JSONArray routesArray = new JSONArray();

        synchronized (entryLock) {
            try {
                cacheObj.put(StringDecoder._se_v1("").intern(), lastUpdateTime);
                cacheObj.put(StringDecoder._se_v1("").intern(), routesArray);
                for (Map.Entry<String, ConnectChecker> entry : entryMap.entrySet()) {
                    // An exception from any route stops the loop, but the routes already added are
                    // still saved, because the array was put into cacheObj before the loop.
                    JSONObject routeJson = entry.getValue().entry.toJson();
                    if (routeJson != null) {
                        routesArray.put(routeJson);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // True whenever the first put succeeded; the flag selects the mobile or the wifi slot.
        if (cacheObj.length() > 0) {
            if (isPrimaryNetwork()) {
                ConfigStore.getInstance().setExtraValue(cacheObj.toString(), true);
            } else {
                ConfigStore.getInstance().setExtraValue(cacheObj.toString(), false);
            }
        }
    }

    /**
     * Switches ACTIVE to FAILOVER, dropping the session key and forcing a reconnect; in any other
     * mode it only logs, and synchronized makes concurrent failures switch only once.
     */
    protected final synchronized void handleFailover() {
        RouteState current = state;
        DebugLog.log(RouteState.PREFIX + StringDecoder._se_v1("").intern() + current.mode);

        if (current.mode == RouteState.Mode.ACTIVE) {
            current.setMode(RouteState.Mode.FAILOVER);
            ClientSession.Holder.getInstance().reset();
            PushController.resetConnection(true);
        }
    }

    public final void scheduleSave() {
        // Handler creation is guarded by the class lock, which all routers share.
        synchronized (XfrRouter.class) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        // Posts are debounced: earlier posts with the same token are removed first, so calls less
        // than 5 s apart collapse into one save 5 s after the last call. Handler matches tokens by
        // identity, which the interned token keeps the same across calls.
        handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Throwables are swallowed so that a failed save cannot end the handler
                    // thread.
                    XfrRouter.this.saveToCache();
                } catch (Throwable ignored) {
                }
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Stores count, timeout, retry delay and mode code as the config JSON the constructor reads
     * back, in the tag slot for this network type.
     */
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
