package com.getui.gtc.server;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Server lists by key, with the one in use; a failing server is switched for one not yet failed, a working one kept. */
public final class ServerManager {
    private static final Map<String, List<String>> SERVERS = new HashMap<>();
    private static final Map<String, Integer> CURRENT = new HashMap<>();
    private static final Map<String, Set<String>> FAILED = new HashMap<>();

    private ServerManager() {}

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public static synchronized String getServer(String key) {
        List<String> list = SERVERS.get(key);
        if (list == null || list.isEmpty()) {
            return StringDecoder._se_v1("").intern();
        }
        Integer index = CURRENT.get(key);
        return list.get(index == null ? 0 : index % list.size());
    }

    /**
     * Moves on from the given server when it is still the one in use, to one that has not failed since a server last
     * answered; false when every server has failed (the next round starts afresh).
     */
    public static synchronized boolean switchServer(String key, String current) {
        List<String> list = SERVERS.get(key);
        if (list == null || list.isEmpty() || !getServer(key).equals(current)) {
            return false;
        }
        Set<String> failed = FAILED.get(key);
        if (failed == null) {
            failed = new HashSet<>();
            FAILED.put(key, failed);
        }
        failed.add(current);
        for (int i = 0; i < list.size(); i++) {
            if (!failed.contains(list.get(i))) {
                CURRENT.put(key, i);
                return true;
            }
        }
        failed.clear();
        return false;
    }

    /** Keeps the server that answered, also for the next start. */
    public static synchronized void confirmServer(String key, String server) {
        List<String> list = SERVERS.get(key);
        if (list != null && list.contains(server)) {
            CURRENT.put(key, list.indexOf(server));
            FAILED.remove(key);
            prefs().edit().putString(key, server).apply();
        }
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> servers) {
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            if (entry.getValue() != null && !SERVERS.containsKey(entry.getKey())) {
                SERVERS.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    /** Starts each list at the server last confirmed for it. */
    public static synchronized void updateConfigServerMap() {
        for (Map.Entry<String, List<String>> entry : SERVERS.entrySet()) {
            String confirmed = prefs().getString(entry.getKey(), null);
            if (confirmed != null && entry.getValue().contains(confirmed)) {
                CURRENT.put(entry.getKey(), entry.getValue().indexOf(confirmed));
            }
        }
    }
}
