package com.igexin.push.config;

import com.igexin.push.task.Job;

// Stores the device-report interval the app set.
public class DeviceConfigTask extends Job {
    private final ConfigManager manager;

    public DeviceConfigTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        manager.prefs().edit().putInt(ConfigManager.KEY_DEVICE_INTERVAL, ConfigFlags.deviceInterval).apply();
    }
}
