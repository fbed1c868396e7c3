/*
 * Answers configuration lookups in three tiers: values set with setParam come first, then a
 * computed option registered in JsonProcessingFactory for the key, then a backing reader. The
 * reader is built on the first lookup. If an overlay stream was set, the reader parses it as JSON;
 * otherwise it reads encrypted app resources. An overlay therefore only takes effect when it is
 * set before that first lookup. Building the reader also resolves the route policy once, unless a
 * policy was already set.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.JsonProcessingFactory;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AGConnectServicesConfigImpl extends AGConnectServicesConfig {
    private final Object        lock = new Object();
    private final Map<String, String> params = new HashMap<String, String>();
    private final String packageName;
    private final Context context;

    /**
     * Volatile so the unsynchronized null check in loadReader sees a reader fully built by another
     * thread.
     */
    private volatile ConfigReader reader;
    /**
     * Consumed and cleared when the reader is built.
     */
    private LazyInputStream overlay;
    private AGCRoutePolicy routePolicy = AGCRoutePolicy.UNKNOWN;

    public AGConnectServicesConfigImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public boolean getBoolean(String key){
        return this.getBoolean(key, false);
    }

    /**
     * The default travels as text. parseBoolean is true only for "true" in any letter case, so a
     * stored "yes" or "1" reads as false even when defaultValue is true.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.parseBoolean(this.getString(key, String.valueOf(defaultValue)));
    }

    /**
     * Wraps an already-open stream; the returned get ignores its context and always hands back
     * that stream.
     */
    private static LazyInputStream toLazyInputStream(Context context, final InputStream stream) {
        return new LazyInputStream(context) {
            public InputStream get(Context ctx) {
                return stream;
            }
        };
    }

    private static String trimLeadingSlashes(String path) {
        int len = path.length();
        int count;
        if (len > 0 && path.charAt(0) == '/') {
            for(count = 0; count < len && path.charAt(count) == '/'; ++count) {
            }
        } else {
            count = 0;
        }

        return path.substring(count) + "";
    }

    /**
     * The outer test skips the lock once a reader exists; the inner test stops two waiting threads
     * from both building one.
     */
    private void loadReader() {
        if (reader == null) {
            synchronized(lock) {
                if (reader == null) {
                    if (overlay != null) {
                        InputStream stream = overlay.loadInputStream();
                        reader = new JsonConfigReader(stream);
                        // The JSON reader has parsed the whole stream in its constructor, so the
                        // overlay can be closed and dropped here.
                        overlay.close();
                        overlay = null;
                    } else {
                        reader = new EncryptedResourceConfigReader(context, packageName);
                    }
                }
                resolveRoutePolicy();
            }
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns null both when no processor is registered for the key and when the key maps to null.
     */
    private String getProcessorOption(String key) {
        Map<String, JsonProcessingFactory.JsonProcessor> map = JsonProcessingFactory.getProcessors();
        if (!map.containsKey(key)) {
            return null;
        } else {
            JsonProcessingFactory.JsonProcessor processor = map.get(key);
            return processor != null ? processor.processOption(this) : null;
        }
    }

    public String getIdentifier() {
        return StringDecoder._se_v1("").intern();
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    /**
     * A stored value that is not a decimal int, such as "12a", falls back to defaultValue instead
     * of throwing.
     */
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(this.getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getPackageName() {
        return this.packageName;
    }

    public AGCRoutePolicy getRoutePolicy() {
        // Loads the reader only while no policy is known, so a policy set with setRoutePolicy is
        // returned without reading the config.
        if (routePolicy == AGCRoutePolicy.UNKNOWN && reader == null) {
            loadReader();
        }
        return routePolicy;
    }

    public String getString(String key) {
        return this.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Objects.requireNonNull(key, StringDecoder._se_v1("").intern());
        if (reader == null) {
            loadReader();
        }

        // Normalizing here and in setParam makes "a/b" and "/a/b" the same key.
        key = ConfigUtils.normalizePath(key);
        String value = params.get(key);
        // A param set to null is stored but skipped here, so it never hides the lower tiers.
        if (value != null) {
            return value;
        }

        String options = getProcessorOption(key);
        if (options != null) {
             return options;
        }

        return reader.getString(key, defaultValue);
    }

    /**
     * Once the reader has been built, this has no effect on reads.
     */
    public void overlayWith(final LazyInputStream stream) {
        this.overlay = stream;
    }

    public void overlayWith(InputStream stream) {
        this.overlayWith(toLazyInputStream(this.context, stream));
    }

    public void setParam(String key, String value) {
        this.params.put(ConfigUtils.normalizePath(key), value);
    }

    private void resolveRoutePolicy() {
        // Only fills an UNKNOWN policy, so an earlier setRoutePolicy wins. The two entries come
        // straight from the reader, bypassing params and processors.
        if (routePolicy == AGCRoutePolicy.UNKNOWN) {
            if (reader != null) {
                routePolicy = ConfigUtils.getRoutePolicy(reader.getString(StringDecoder._se_v1("").intern(), null),
                        reader.getString(StringDecoder._se_v1("").intern(), null));
            } else {
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    public void setRoutePolicy(AGCRoutePolicy routePolicy) {
        this.routePolicy = routePolicy;
    }
}
