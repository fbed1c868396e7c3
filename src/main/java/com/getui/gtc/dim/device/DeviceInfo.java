package com.getui.gtc.dim.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Device-info state of the DIM module: the parsed package/brand maps and the OEM id reader's start. */
public final class DeviceInfo {
    public static final Map<String, String> primaryPackageMap = new ConcurrentHashMap<>();
    public static final Map<String, String> brandOverrides = new ConcurrentHashMap<>();

    /** On the scan broadcast, hands the app context to the OEM id reader and enables it when its provider is. */
    public static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            start(context);
        }
    };

    private DeviceInfo() {
    }

    static void start(Context context) {
        OemIdentifier.getInstance();
        OemIdentifier.appContext = context.getApplicationContext();
        try {
            OemIdentifier.initialized = OemIdentifier.provider != null
                    && OemIdentifier.provider.isEnabled(OemIdentifier.appContext);
        } catch (Throwable ignored) {
        }
    }

    /** The OEM device id, or null when this device offers none. */
    public static String oemId(Context context) {
        if (!OemIdentifier.initialized) start(context);
        return OemIdentifier.getId();
    }
}
