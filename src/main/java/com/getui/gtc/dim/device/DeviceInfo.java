package com.getui.gtc.dim.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Device-info settings from the server config, and the receiver that notes package changes. */
public final class DeviceInfo {
    public static final Map<String, String> primaryPackageMap = new HashMap<>();
    public static final Map<String, String> brandOverrides = new HashMap<>();
    public static volatile long lastScan;
    public static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastScan = System.currentTimeMillis();
        }
    };

    private DeviceInfo() {}
}
