package com.huawei.hms.framework.network.grs.cache;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.request.QueryManager;

/**
 * The GRS client state: stored answers with their expiry (cache info), the request bodies (listener) and the
 * query manager that asks the server.
 */
public class GrsClientState {
    private final RequestListener cacheInfo;
    private final RequestListener listener;
    private final QueryManager requestHandler;

    public GrsClientState(Context context) {
        cacheInfo = new RequestListener(context, StringDecoder._se_v1("").intern());
        listener = new RequestListener(context, StringDecoder._se_v1("").intern());
        requestHandler = new QueryManager();
        requestHandler.setCache(this);
    }

    public RequestListener getCacheInfo() {
        return cacheInfo;
    }

    public RequestListener getListener() {
        return listener;
    }

    public QueryManager getRequestHandler() {
        return requestHandler;
    }

    /** Keeps a successful answer under the key of its query, with its expiry time. */
    public void storeResponse(GrsBaseInfo info, GrsResponse response, Context context, ReportBuilder builder) {
        String key = info.getGrsParasKey(false, true, context);
        cacheInfo.putString(key, response.getBody());
        cacheInfo.putString(key + StringDecoder._se_v1("").intern(), response.getExpireTime());
    }
}
