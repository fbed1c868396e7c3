/*
 * Runnable that runs a query on the QueryManager and passes its result straight to notifyCallback
 * together with the GrsCallback, so the answer reaches the caller on the thread that runs this
 * task.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.GrsCallback;
import com.huawei.hms.framework.network.grs.cache.RequestListener;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;

/** Runs a query and tells the callback its answer. */
public class CallbackTask implements Runnable {
    private final QueryManager manager;
    private final ReportBuilder builder;
    private final String serviceName;
    private final RequestListener listener;
    private final GrsCallback callback;

    public CallbackTask(QueryManager manager, ReportBuilder builder, String serviceName, RequestListener listener,
            GrsCallback callback) {
        this.manager = manager;
        this.builder = builder;
        this.serviceName = serviceName;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void run() {
        // query runs first, and its result, whatever it is, becomes the first argument of
        // notifyCallback; nothing here catches a failure from either call.
        manager.notifyCallback(manager.query(builder, serviceName, listener), callback);
    }
}
