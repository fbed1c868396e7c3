/*
 * Runs GRS network queries on a shared thread pool. A query either blocks the caller until the
 * response arrives or delivers it to a GrsCallback. Blocking queries are deduplicated by a
 * parameter tag. Under one lock, a caller joins a running request for the same tag, skips the
 * network when a valid timed-cache entry exists, or submits a new QueryTask and records it. Each
 * task is handed this manager.
 */
package com.huawei.hms.framework.network.grs.request;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.GrsCallback;
import com.huawei.hms.framework.network.grs.cache.GrsClientState;
import com.huawei.hms.framework.network.grs.cache.RequestListener;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.report.RequestTask;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class QueryManager {

    GrsClientState cache;

    ExecutorService executorService = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());

    /* In-flight requests keyed by their parameter tag. */
    private Map<String, RequestTask> pendingRequests = new ConcurrentHashMap<>(16);

    private final Object lock = new Object();

    /**
     * A null response is reported as a failure. A null callback means nothing is reported.
     */
    final void notifyCallback(GrsResponse grsResponse, GrsCallback grsCallback) {
        if (grsCallback != null) {
            String str = StringDecoder._se_v1("").intern();
            if (grsResponse == null) {
                Logger.v(str, StringDecoder._se_v1("").intern());
                grsCallback.onFailure();
            } else {
                Logger.v(str, StringDecoder._se_v1("").intern());
                grsCallback.onSuccess(grsResponse);
            }
        }
    }

    public GrsResponse query(ReportBuilder reportBuilder, String str, RequestListener requestListener) {
        Future future;
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(str);
        Logger.d(StringDecoder._se_v1("").intern(), sb.toString());
        String grsParasTag = reportBuilder.getBaseInfo().getGrsParasTag(false, true, reportBuilder.getContext());
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + grsParasTag);
        // The lock makes the lookup, the cache check and the put one step, so two callers with the
        // same tag cannot both submit a request.
        synchronized (this.lock) {
            // Without a network, null is returned before any cache or pending request is examined.
            if (!NetworkUtil.isNetworkAvailable(reportBuilder.getContext())) {
                return null;
            }
            TimedCache.CacheEntry entry = TimedCache.getEntry(grsParasTag);
            RequestTask requestTask = this.pendingRequests.get(grsParasTag);
            if (requestTask != null && requestTask.isValid()) {
                // Reuse the request already running for the same parameters.
                future = requestTask.getFuture();
            } else {
                // If there is no reusable request and the cached entry is still valid, no new
                // request is made and the caller gets null.
                if (entry != null && entry.isValid()) {
                    return null;
                }
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                future = this.executorService.submit(new QueryTask(this, reportBuilder, str, requestListener));
                // Recording the future lets later callers with this tag wait on it instead of
                // starting their own request.
                this.pendingRequests.put(grsParasTag, new RequestTask(future));
            }
        }
        try {
            // Waiting happens outside the lock, so other callers can join or submit in the
            // meantime. Every caller sharing a future receives the same response object.
            return (GrsResponse) future.get();
        } catch (CancellationException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        } catch (ExecutionException e2) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e2);
            return null;
        } catch (InterruptedException e3) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e3);
            return null;
        }
    }

    public void setCache(GrsClientState grsClient2) {
        this.cache = grsClient2;
    }

    public void queryAsync(ReportBuilder reportBuilder, GrsCallback grsCallback, String str, RequestListener requestListener) {
        // Returns at once; the CallbackTask runs on the same pool as the blocking queries.
        this.executorService.execute(new CallbackTask(this, reportBuilder, str, requestListener, grsCallback));
    }

    public void removePendingRequest(String str) {
        // Taken under the same lock as query, so a removal cannot fall between a caller's lookup
        // and its put.
        synchronized (this.lock) {
            this.pendingRequests.remove(str);
        }
    }
}
