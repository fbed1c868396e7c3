/*
 * The constructor installs a local route config into the KeyCache for this package and info, but
 * only when none is there yet. It takes the app's own config when it loaded, else the fallback
 * config. Every instance shares one static GrsClientState. Its cache holds the stored server
 * answer under the params key, with its expiry under that key plus a fixed suffix. synGetGrsUrl
 * queries the request handler only when the stored URL is empty or expired.
 */
package com.huawei.hms.framework.network.grs;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.b.FallbackLocalConfig;
import com.huawei.hms.framework.network.grs.b.AppLocalConfig;
import com.huawei.hms.framework.network.grs.cache.GrsClientState;
import com.huawei.hms.framework.network.grs.cache.GrsLocalConfig;
import com.huawei.hms.framework.network.grs.cache.KeyCache;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

/**
 * Finds a service's URL: a stored server answer that has not expired, else a fresh server answer, else a stale stored
 * one, else the local route config.
 */
public class GrsClient {
    private static GrsClientState state;
    private static Context stateContext;
    private final Context context;
    private final GrsBaseInfo info;

    public GrsClient(Context context, GrsBaseInfo info) {
        // Uses the application context when there is one, else the given context; this object is
        // what state() compares by identity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.info = info;
        KeyCache keyCache = KeyCache.getInstance(this.context.getPackageName(), info);
        // An existing config is never replaced, so only a cache without one gets the app or
        // fallback config.
        if (keyCache.getConfig() == null) {
            GrsLocalConfig appConfig = new AppLocalConfig(this.context, true);
            keyCache.setConfig(appConfig.isEnabled() ? appConfig : new FallbackLocalConfig(this.context, true));
        }
    }

    /**
     * The check is by identity: a different Context object, even for the same app, replaces the
     * shared state with a new GrsClientState. The method is synchronized so concurrent callers get
     * the same instance.
     */
    static synchronized GrsClientState state(Context context) {
        if (state == null || stateContext != context) {
            state = new GrsClientState(context);
            stateContext = context;
        }
        return state;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        GrsClientState client = state(context);
        String paramsKey = info.getGrsParasKey(false, true, context);
        String url = ServiceUrlUtils.buildUrl(client.getCacheInfo().getString(paramsKey, StringDecoder._se_v1("").intern()), serviceName, key);
        // The stored URL is used only if it is non-empty and not expired. expiry() gives null for
        // an unparseable value, and ExpiryUtils decides how null counts.
        if (!TextUtils.isEmpty(url) && !ExpiryUtils.isExpired(expiry(client, paramsKey))) {
            return url;
        }
        ReportBuilder builder = new ReportBuilder(info, context);
        builder.addKey(serviceName);
        GrsResponse response = client.getRequestHandler().query(builder, serviceName, client.getListener());
        // A null response, or a fresh body that lacks this service or key, falls through to the
        // stale stored URL before the local config.
        if (response != null) {
            String fresh = ServiceUrlUtils.buildUrl(response.getBody(), serviceName, key);
            if (!TextUtils.isEmpty(fresh)) {
                return fresh;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        GrsLocalConfig local = KeyCache.getInstance(context.getPackageName(), info).getConfig();
        // Last resort; null when the cache holds no local config.
        return local == null ? null : local.queryValue(context, client, info, serviceName, key, true);
    }

    /**
     * A non-numeric stored expiry gives null instead of throwing.
     */
    private static Long expiry(GrsClientState client, String paramsKey) {
        try {
            return Long.parseLong(client.getCacheInfo().getString(paramsKey + StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
