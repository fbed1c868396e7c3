/*
 * Serves config values from a JSON document read once from a stream. A path is split on a fixed
 * separator into nested object keys, and the value at the last segment is returned as text.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class JsonConfigReader implements ConfigReader {
    private final JSONObject json;

    JsonConfigReader(InputStream stream) {
        json = parseJson(stream);
    }

    /**
     * A null stream, a read failure or invalid JSON all leave an empty object, so every lookup
     * returns its default.
     */
    private JSONObject parseJson(InputStream stream) {
        final String TAG = StringDecoder._se_v1("").intern();
        if (stream != null) {
            try {
                return new JSONObject(ConfigUtils.readString(stream, StringDecoder._se_v1("").intern()));
            } catch (IOException e) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            } catch (JSONException e) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            }
        }
        return new JSONObject();
    }

    @Override
    public String getString(String path, String defaultValue) {
        String separator = StringDecoder._se_v1("").intern();
        // A trailing separator names no final key, so the default is returned at once.
        if (path.endsWith(separator)) {
            return defaultValue;
        }

        // String.split takes a regular expression and drops trailing empty parts.
        String[] key = path.split(separator);
        // Starts at 1, skipping the first split part. For parts k0, k1, k2 it descends into object
        // k1 and returns k2 as text. With fewer than two parts the loop never runs and the default
        // is returned.
        int level = 1;
        JSONObject current = json;
        try {
            while (level < key.length) {
                if (level == key.length - 1) {
                    // Numbers, booleans and nested objects all come back through toString as their
                    // JSON text.
                    return current.get(key[level]).toString();
                }
                current = current.getJSONObject(key[level]);
                level++;
            }
        } catch (JSONException e) {
            String error = StringDecoder._se_v1("").intern() + path;
            Log.w(StringDecoder._se_v1("").intern(), error);
        }

        return defaultValue;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + json.toString().hashCode() + StringDecoder._se_v1("").intern();
    }
}
