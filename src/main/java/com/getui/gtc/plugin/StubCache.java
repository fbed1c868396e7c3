package com.getui.gtc.plugin;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.request.ConfigFetcher;

import java.util.LinkedHashMap;
import java.util.Map;

/** The modules the core knows, by name, each with the dynamic config last fetched for it. */
public final class StubCache {
    public static final class Holder {
        private static final StubCache INSTANCE = new StubCache();

        public static StubCache getInstance() {
            return INSTANCE;
        }
    }

    private final Map<String, SdkInfo> modules = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> configs = new LinkedHashMap<>();

    /** Registers (or replaces) a module and fetches its config. */
    public void refresh(SdkInfo info) {
        if (info == null) {
            return;
        }
        synchronized (this) {
            modules.put(info.getModuleName(), info);
        }
        Map<String, String> config = ConfigFetcher.fetchConfig(info, null);
        synchronized (this) {
            configs.put(info.getModuleName(), config);
        }
    }

    public synchronized Map<String, SdkInfo> modules() {
        return new LinkedHashMap<>(modules);
    }
}
