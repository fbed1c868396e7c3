package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.H78db8540;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class f implements d {
    private final JSONObject a;

    f(InputStream stream) {
        a = a(stream);
    }

    private JSONObject a(InputStream stream) {
        final String TAG = H78db8540._se_v1("").intern();
        if (stream != null) {
            try {
                return new JSONObject(j.a(stream, H78db8540._se_v1("").intern()));
            } catch (IOException e) {
                Log.e(TAG, H78db8540._se_v1("").intern());
            } catch (JSONException e) {
                Log.e(TAG, H78db8540._se_v1("").intern());
            }
        }
        return new JSONObject();
    }

    @Override
    public String a(String path, String defaultValue) {
        String separator = H78db8540._se_v1("").intern();
        if (path.endsWith(separator)) {
            return defaultValue;
        }

        String[] key = path.split(separator);
        int level = 1;
        JSONObject current = a;
        try {
            while (level < key.length) {
                if (level == key.length - 1) {
                    return current.get(key[level]).toString();
                }
                current = current.getJSONObject(key[level]);
                level++;
            }
        } catch (JSONException e) {
            String error = H78db8540._se_v1("").intern() + path;
            Log.w(H78db8540._se_v1("").intern(), error);
        }

        return defaultValue;
    }

    @Override
    public String toString() {
        return H78db8540._se_v1("").intern() + a.toString().hashCode() + "";
    }
}
