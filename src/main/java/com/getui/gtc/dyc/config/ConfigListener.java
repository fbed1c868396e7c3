package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when a channel's dynamic config is saved. */
public interface ConfigListener {
    void onConfigChanged(String channel, Map<String, String> config);
}
