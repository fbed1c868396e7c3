/*
 * Callable that builds a fresh ServerQuery from the report builder and the manager's cache, runs
 * it on the manager's executor and returns its response.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.c.ServerQuery;
import com.huawei.hms.framework.network.grs.cache.RequestListener;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;

import java.util.concurrent.Callable;

/** Runs one server query and then lets the next query with the same facts start anew. */
public class QueryTask implements Callable<GrsResponse> {
    private final QueryManager manager;
    private final ReportBuilder builder;
    private final String serviceName;
    private final RequestListener listener;

    public QueryTask(QueryManager manager, ReportBuilder builder, String serviceName, RequestListener listener) {
        this.manager = manager;
        this.builder = builder;
        this.serviceName = serviceName;
        this.listener = listener;
    }

    @Override
    public GrsResponse call() {
        try {
            return new ServerQuery(builder, manager.cache).query(manager.executorService, serviceName, listener);
        } finally {
            // The tag is built from the base info with the flags false and true; the removal only
            // matches a request that was registered under a tag built the same way.
            manager.removePendingRequest(builder.getBaseInfo().getGrsParasTag(false, true, builder.getContext()));
        }
    }
}
