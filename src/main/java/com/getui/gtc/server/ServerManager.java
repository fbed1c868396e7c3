package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Server lists by key, with the one in use; a failing server is switched for the next, a working one is kept. */
public final class ServerManager {
    private static final Map<String, List<String>> SERVERS = new HashMap<>();
    private static final Map<String, Integer> CURRENT = new HashMap<>();

    private ServerManager() {}

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences("gtc_servers", Context.MODE_PRIVATE);
    }

    public static synchronized String getServer(String key) {
        List<String> list = SERVERS.get(key);
        if (list == null || list.isEmpty()) {
            return "";
        }
        Integer index = CURRENT.get(key);
        return list.get(index == null ? 0 : index % list.size());
    }

    /** Moves on from the given server when it is still the one in use; false when there is no other. */
    public static synchronized boolean switchServer(String key, String current) {
        List<String> list = SERVERS.get(key);
        if (list == null || list.size() < 2 || !getServer(key).equals(current)) {
            return false;
        }
        Integer index = CURRENT.get(key);
        CURRENT.put(key, ((index == null ? 0 : index) + 1) % list.size());
        return true;
    }

    /** Keeps the server that answered, also for the next start. */
    public static synchronized void confirmServer(String key, String server) {
        List<String> list = SERVERS.get(key);
        if (list != null && list.contains(server)) {
            CURRENT.put(key, list.indexOf(server));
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
