package com.igexin.push.config;

import com.igexin.push.task.Job;

// Stores the network-check interval the app set.
public class NetworkConfigTask extends Job {
    private final ConfigManager manager;

    public NetworkConfigTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.prefs().edit().putInt(ConfigManager.KEY_NETWORK_INTERVAL, ConfigFlags.networkInterval).apply();
    }
}
