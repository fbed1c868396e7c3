/*
 * Declares the configuration API through which callers read typed values and the route policy, and
 * keeps one shared instance per package name. fromContext is the entry point shown here. It
 * creates the implementation on the first call for a package and returns that same object
 * afterwards. Overlays, params and a route policy set on it are therefore seen by every later
 * caller for that package.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.a.AGConnectServicesConfigImpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** The app's AppGallery Connect configuration, one instance per package. */
public abstract class AGConnectServicesConfig {
    /**
     * Keyed by package name and guarded by synchronizing on the map itself.
     */
    private static final Map<String, AGConnectServicesConfig> CONFIGS = new HashMap<>();

    public static AGConnectServicesConfig fromContext(Context context) {
        // Falls back to the given context when it has no application context, so the cached
        // instance keeps the longer-lived context when one exists.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        String packageName = app.getPackageName();
        // The lookup and the insert share one lock, so two threads asking for a new package cannot
        // create two instances.
        synchronized (CONFIGS) {
            AGConnectServicesConfig config = CONFIGS.get(packageName);
            if (config == null) {
                config = new AGConnectServicesConfigImpl(app, packageName);
                CONFIGS.put(packageName, config);
            }
            return config;
        }
    }

    public abstract boolean getBoolean(String key);

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract Context getContext();

    public abstract String getIdentifier();

    public abstract int getInt(String key);

    public abstract int getInt(String key, int defaultValue);

    public abstract String getPackageName();

    public abstract AGCRoutePolicy getRoutePolicy();

    public abstract String getString(String key);

    public abstract String getString(String key, String defaultValue);

    public abstract void overlayWith(LazyInputStream stream);

    public abstract void overlayWith(InputStream stream);

    public abstract void setParam(String key, String value);

    public abstract void setRoutePolicy(AGCRoutePolicy policy);
}
