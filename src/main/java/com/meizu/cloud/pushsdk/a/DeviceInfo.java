/*
 * Gathers facts about the device and the host app into three maps while the object is being built,
 * and callers read them back through getters. The constructor first records build properties and
 * the current language, then, only when the Builder holds a context, adds the device id, screen
 * resolution, network type and app details. Build, device id and resolution values go into
 * stringParams, app details into objectParams and the network type into extraParams. The put
 * helpers drop entries whose key or value is null or empty, so a missing property simply leaves
 * its key out. The getters return the live maps themselves.
 */
package com.meizu.cloud.pushsdk.a;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.DeviceIdUtils;
import com.meizu.cloud.pushsdk.d.f.ScreenUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    private static final String TAG = "";
    private final HashMap<String, String> stringParams = new HashMap<>();
    private final HashMap<String, Object> objectParams = new HashMap<>();
    private final HashMap<String, Object> extraParams = new HashMap<>();

    private DeviceInfo(Builder builder) {
        putBuildInfo();
        if (builder.context != null) {
            putDeviceId(builder.context);
            putScreenSize(builder.context);
            putNetworkType(builder.context);
            putAppInfo(builder.context);
        }
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
    }

    /**
     * Joins width and height with a separator into one string, so 1080 and 2340 become "1080",
     * separator, "2340". Unlike putString this writes without checking the key or value.
     */
    private void putResolution(String key, int width, int height) {
        StringBuilder sb = new StringBuilder();
        sb.append(width).append(StringDecoder._se_v1("").intern()).append(height);
        this.stringParams.put(key, sb.toString());
    }

    /**
     * Rejects null values and empty strings, but any non-string object is kept, so an Integer 0 is
     * still stored.
     */
    private void putObject(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (value instanceof String && ((String) value).isEmpty()) {
            return;
        }

        this.objectParams.put(key, value);
    }

    /**
     * An empty value such as a blank Build.DISPLAY is skipped instead of being stored as "".
     */
    private void putString(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        this.stringParams.put(key, value);
    }

    private void putDeviceId(Context context) {
        String deviceId = DeviceIdUtils.getDeviceId(context);
        putString(StringDecoder._se_v1("").intern(), deviceId);
    }

    /**
     * Same filtering as putObject, but it writes to the separate extras map.
     */
    private void putExtra(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        if (value instanceof String && ((String) value).isEmpty()) {
            return;
        }

        this.extraParams.put(key, value);
    }

    private void putNetworkType(Context context) {
        String networkType = MzSystemUtils.getNetWorkType(context);
        putExtra(StringDecoder._se_v1("").intern(), networkType);
    }

    private void putBuildInfo() {
        putString(StringDecoder._se_v1("").intern(), Build.BRAND);
        putString(StringDecoder._se_v1("").intern(), Build.MODEL);
        putString(StringDecoder._se_v1("").intern(), Build.VERSION.RELEASE);
        putString(StringDecoder._se_v1("").intern(), Build.DISPLAY);
        putString(StringDecoder._se_v1("").intern(), MzSystemUtils.getCurrentLanguage());
    }

    private void putAppInfo(Context context) {
        // Package name, version name and version code go through putObject, so a version code is
        // stored as the object returned, not as text.
        putObject(StringDecoder._se_v1("").intern(), context.getPackageName());

        putObject(StringDecoder._se_v1("").intern(), MzSystemUtils.getAppVersionName(context));

        putObject(StringDecoder._se_v1("").intern(), MzSystemUtils.getAppVersionCode(context));

        // 1 if a matching receiver is declared in the app's package, else 0
        Integer findReceiver = 0;
        String appRealPkgName = context.getPackageName();
        // findReceiver returning a non-empty result counts as found and flips the flag from 0 to
        // 1. Both 0 and 1 are stored because neither is null.
        if (!TextUtils.isEmpty(MzSystemUtils.
                findReceiver(context, StringDecoder._se_v1("").intern(), appRealPkgName))) {
            findReceiver = 1;
        }
        putObject(StringDecoder._se_v1("").intern(), findReceiver);
    }

    public Map<String, String> getStringParams() {
        return this.stringParams;
    }

    /**
     * put Screen Size
     */
    public void putScreenSize(Context context) {
        // A null size logs an error and leaves the resolution key absent rather than storing a
        // partial value.
        Point point = ScreenUtils.getScreenSize(context);
        if (point == null) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
        } else {
            putResolution(StringDecoder._se_v1("").intern(), point.x, point.y);
        }
    }

    public Map<String, Object> getObjectParams() {
        return this.objectParams;
    }

    public Map<String, Object> getExtraParams() {
        return this.extraParams;
    }

    public static class Builder {

        /**
         * Stays null unless setContext is called, and then build gives only build info and
         * language.
         */
        private Context context = null;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call builds a new DeviceInfo, which queries the device again.
         */
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
