/*
 * Keeps one shared list of config listeners; dispatch, called by ConfigStore on each save, calls
 * each listener in registration order.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the registered listeners of each saved config. */
public final class ConfigDispatcher {
    private static final ConfigDispatcher INSTANCE = new ConfigDispatcher();
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private ConfigDispatcher() {}

    public static ConfigDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigListener listener) {
        // Null and already-registered listeners are ignored, so a listener is called at most once
        // per save.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the saving thread; a listener that throws stops the ones after it.
     */
    void dispatch(String channel, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(channel, config);
        }
    }
}
