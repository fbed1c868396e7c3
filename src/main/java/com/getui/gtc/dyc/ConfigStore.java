/*
 * Stores each channel's dynamic config as one JSON string, under the channel name, in a private
 * SharedPreferences file reached through GtcProvider's context, so GtcProvider.context() must be
 * set before any call. Reads parse that string back into a fresh map. Saves overwrite the whole
 * string and then notify ConfigDispatcher's listeners.
 */
package com.getui.gtc.dyc;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The dynamic config of each channel, kept as JSON in the app's private preferences. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {}

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> all = new HashMap<>();
        // Every key in the preferences file is taken as a channel name.
        for (String channel : prefs().getAll().keySet()) {
            all.put(channel, getChannelConfig(channel));
        }
        return all;
    }

    /** The config of the SdkConfig's channel name, or null when its credentials or name are missing. */
    public Map<String, String> getConfig(SdkConfig config) {
        // All four SdkConfig fields must be non-empty; a channel name alone isn't enough.
        if (config == null || TextUtils.isEmpty(config.getAppId()) || TextUtils.isEmpty(config.getAppKey())
                || TextUtils.isEmpty(config.getAppSecret()) || TextUtils.isEmpty(config.getName())) {
            return null;
        }
        return getChannelConfig(config.getName());
    }

    public Map<String, String> getChannelConfig(String channel) {
        Map<String, String> map = new HashMap<>();
        String json = prefs().getString(channel, null);
        // A missing channel gives an empty, modifiable map rather than null.
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            // Unparseable JSON also yields an empty map, the same as a missing channel.
            return map;
        }
        return map;
    }

    public void saveConfig(String channel, Map<String, String> config) {
        if (channel == null || config == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so listeners
        // called next already read the new value.
        prefs().edit().putString(channel, new JSONObject(config).toString()).apply();
        ConfigDispatcher.getInstance().dispatch(channel, config);
    }
}
