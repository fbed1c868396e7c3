/*
 * Collects the values needed to send one request to one GRS URL, and through g picks the Callable
 * that performs it: a PostRequestTask when a listener store is present, else a GetRequestTask. The
 * getters expose the same values to other code.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.RequestListener;

import java.util.concurrent.Callable;

/** One request to one GRS URL: a POST when there is a stored body (listener), else a GET. */
public class BaseRequestTask {
    /**
     * Protected and never assigned in this class, so it reads null unless a subclass sets it.
     */
    protected GrsResponse response;
    private final String url;
    private final int priority;
    private final RequestCallback callback;
    private final Context context;
    private final String appName;
    private final GrsBaseInfo baseInfo;
    /**
     * May be null; null selects the GET path in g.
     */
    private final RequestListener listener;

    public BaseRequestTask(String url, int priority, RequestCallback callback, Context context, String appName,
            GrsBaseInfo baseInfo, RequestListener listener) {
        this.url = url;
        this.priority = priority;
        this.callback = callback;
        this.context = context;
        this.appName = appName;
        this.baseInfo = baseInfo;
        this.listener = listener;
    }

    /**
     * Each call builds a new task from the same values, and the choice rests only on whether
     * listener is null. baseInfo goes to both kinds of task, while listener goes only to the POST
     * one.
     */
    public Callable<GrsResponse> g() {
        if (listener != null) {
            return new PostRequestTask(url, priority, callback, context, appName, baseInfo, listener);
        }
        return new GetRequestTask(url, priority, callback, context, appName, baseInfo);
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        return appName;
    }

    public RequestListener getListener() {
        return listener;
    }
}
