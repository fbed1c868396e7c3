package com.huawei.agconnect;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import java.util.HashMap;
import java.util.Map;

/** Options computed from the config rather than read from it, by key. */
public final class JsonProcessingFactory {
    private static final Map<String, JsonProcessor> PROCESSORS = new HashMap<>();

    private JsonProcessingFactory() {}

    public interface JsonProcessor {
        String processOption(AGConnectServicesConfig config);
    }

    public static Map<String, JsonProcessor> getProcessors() {
        return PROCESSORS;
    }
}
