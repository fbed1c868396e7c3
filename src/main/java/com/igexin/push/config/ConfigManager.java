package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.CoreConfig;

// Keeps what the server's config download brought (the config text and the IDC list) and the intervals the app
// set, in the app's preferences.
public class ConfigManager {
    static final String PREFS = StringDecoder._se_v1("").intern();
    static final String KEY_CONFIG = StringDecoder._se_v1("").intern();
    static final String KEY_IDC = StringDecoder._se_v1("").intern();
    static final String KEY_DEVICE_INTERVAL = StringDecoder._se_v1("").intern();
    static final String KEY_NETWORK_INTERVAL = StringDecoder._se_v1("").intern();
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    SharedPreferences prefs() {
        return CoreConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveConfig(String config) {
        prefs().edit().putString(KEY_CONFIG, config).apply();
    }

    public void saveIdcList(String idcList) {
        prefs().edit().putString(KEY_IDC, idcList).apply();
    }
}
