/*
 * Wraps one server query as a Callable so an executor can run it: call hands the stored executor,
 * service name and listener to the query's requestSecondaryThenPrimary and returns whatever
 * response that gives.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.cache.RequestListener;
import com.huawei.hms.framework.network.grs.request.GrsResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** Runs a query's URL tasks (secondary, then primary) on the executor. */
public class ServerQueryCall implements Callable<GrsResponse> {
    private final ServerQuery query;
    private final ExecutorService executor;
    private final String serviceName;
    private final RequestListener listener;

    public ServerQueryCall(ServerQuery query, ExecutorService executor, String serviceName, RequestListener listener) {
        this.query = query;
        this.executor = executor;
        this.serviceName = serviceName;
        this.listener = listener;
    }

    @Override
    public GrsResponse call() {
        // The executor is not used here but passed on; this method adds no waiting, retry or error
        // handling of its own.
        return query.requestSecondaryThenPrimary(executor, serviceName, listener);
    }
}
