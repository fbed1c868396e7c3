/*
 * Queries the GRS servers for one service. The constructor builds two index-aligned URL lists from
 * ServiceConfig, one primary and one secondary entry per base URL with a fixed prefix. query runs
 * a ServerQueryCall on the executor under an overall timeout. requestSecondaryThenPrimary tries
 * the secondary URLs and moves to the primary ones only on a 404 or 401. Tasks answer through
 * onResponse, which keeps the first HTTP-OK response, stores it in the client state and cancels
 * the other tasks.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsClientState;
import com.huawei.hms.framework.network.grs.cache.KeyCache;
import com.huawei.hms.framework.network.grs.cache.RequestListener;
import com.huawei.hms.framework.network.grs.cache2.ConfigLoader;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.report.ServiceConfig;
import com.huawei.hms.framework.network.grs.request.BaseRequestTask;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.request.ReportHelper;
import com.huawei.hms.framework.network.grs.request.RequestCallback;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class ServerQuery implements RequestCallback {
    private static final String TAG = "";

    /**
     * The first HTTP-OK response seen by onResponse; later responses are recorded but otherwise
     * ignored.
     */
    private GrsResponse successResponse;

    /**
     * Request task futures in submission order; onResponse pairs index i here with index i of both
     * URL lists.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<Future<GrsResponse>>();

    /**
     * Every response delivered to onResponse, reported at the end of requestSecondaryThenPrimary.
     */
    private ArrayList<GrsResponse> responses = new ArrayList<GrsResponse>();

    private GrsBaseInfo baseInfo;

    private Context context;

    private ReportBuilder reportBuilder;

    private GrsClientState clientState;

    private JSONArray reportArray = new JSONArray();
    private ArrayList<String> primaryUrls;
    private ArrayList<String> secondaryUrls;
    // add the default value.
    private long taskTimeout = 1;
    private ServiceConfig serviceConfig;

    /**
     * @param builder     请求时需要的配置信息
     * @param grsCallback 回调接口
     */
    public ServerQuery(ReportBuilder builder, GrsClientState grsCallback) {
        this.primaryUrls = new ArrayList<String>();
        this.secondaryUrls = new ArrayList<String>();

        this.reportBuilder = builder;
        this.baseInfo = builder.getBaseInfo();
        this.context = builder.getContext();
        this.clientState = grsCallback;
        // Must run last, since it reads context and baseInfo and fills both lists created above.
        buildUrls();
    }

    /**
     * Starts tasks one URL at a time, waiting taskTimeout seconds after each submit. A non-OK
     * answer, an execution error or a timeout moves on to the next URL while the earlier task
     * keeps running. Empty URLs are skipped but still advance the index given to the task. For
     * example, with three URLs, if the first times out after 1 s the second is started, and the
     * first may still answer through onResponse. The final value goes to awaitResponse.
     */
    private GrsResponse requestUrls(ExecutorService executor, ArrayList<String> urls, String serviceName, RequestListener listener) {
        GrsResponse grsRsp = null;
        for (int i = 0; i < urls.size(); i++) { // 下一个线程执行判断。
            // 0.如果列表，空url，跳过这个url。
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // 1. 线程池执行。
            Future<GrsResponse> submit = executor.submit(new BaseRequestTask(url, i, this, context, serviceName, baseInfo, listener).g());
            futures.add(submit);
            // 2.下一个线程执行判断。
            boolean nextToExecute = false;

            try {
                // 该任务在指定超时秒数内获取任务执行结果
                grsRsp = submit.get(this.taskTimeout, TimeUnit.SECONDS);

                // 该task执行是否成功 > 该task是否已完成
                if (grsRsp != null && grsRsp.isHttpOk()) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                } else {
                    nextToExecute = true;
                }
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                nextToExecute = true;
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                nextToExecute = true;
            }
            // 任一task执行成功（或被取消、中断），则不再执行余下的task
            if (!nextToExecute) {
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                break;
            }
        }
        return awaitResponse(grsRsp);
    }

    // Waits for the submitted tasks until one of them returns a successful response.
    private GrsResponse awaitResponse(GrsResponse grsRsp) {
        int futuresSize = futures.size();
        for (int i = 0; i < futuresSize; i++) {
            // 只要有一个task成功，就不再执行每个task
            if (grsRsp != null && grsRsp.isHttpOk()) {
                break;
            }
            try {
                // Waits up to 40 s per task in submission order, overwriting grsRsp each time. A
                // failed wait keeps the previous value, so the result is the first OK answer or
                // else the last response that arrived.
                grsRsp = futures.get(i).get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                // cancel(true) interrupts the task if it is still running.
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }
        return grsRsp;
    }

    // Queries the secondary urls first and falls back to the primary urls on 404 or 401.
    final GrsResponse requestSecondaryThenPrimary(final ExecutorService executor, final String serviceName, final RequestListener listener) {
        long retryStartTime = SystemClock.elapsedRealtime();
        GrsResponse grsRsp = requestUrls(executor, secondaryUrls, serviceName, listener);
        // A null response counts as code 0, which does not trigger the primary round.
        int code = (grsRsp == null) ? 0 : grsRsp.getHttpCode();
        Logger.v(TAG, StringDecoder._se_v1("").intern(), code);
        if (code == 404 || code == 401) {
            // With no app name from either the local model or baseInfo, the primary URLs are not
            // tried, and null is returned before any report.
            if (TextUtils.isEmpty(getAppName()) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            // Clearing drops the secondary futures without cancelling them, so awaitResponse and
            // onResponse then see only primary tasks.
            futures.clear();
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            grsRsp = requestUrls(executor, primaryUrls, serviceName, listener);
        }
        long retryEndTime = SystemClock.elapsedRealtime();
        // Reports a copy of all responses with the time for both rounds, e.g. 1200 when they took
        // 1.2 s of elapsed realtime.
        ReportHelper.reportRequest(new ArrayList<GrsResponse>(this.responses), retryEndTime - retryStartTime, reportArray, context);
        return grsRsp;
    }

    // Builds the primary and secondary request urls from the loaded config.
    private void buildUrls() {
        // With no config, both lists stay empty and serviceConfig stays null, so query uses its
        // default timeout.
        ServiceConfig serviceConfig = ConfigLoader.load(context);

        if (serviceConfig == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        setServiceConfig(serviceConfig);

        final List<String> urls = serviceConfig.getItems();
        if (urls == null || urls.size() <= 0) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (urls.size() > 10) {
            // More than 10 base URLs makes the constructor throw.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String formatPrimary = serviceConfig.getKey();
        String formatSecondary = serviceConfig.getValue();
        if (urls.size() > 0) {
            for (String url : urls) {
                // Base URLs without the fixed prefix are skipped for both lists, keeping them the
                // same length.
                if (!url.startsWith(StringDecoder._se_v1("").intern())) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                    continue;
                }
                // 以Primary方式
                StringBuilder primaryUrl = new StringBuilder();

                primaryUrl.append(url);
                // The app name comes from the local model, or from baseInfo when that is empty;
                // e.g. a format of "/a/%s" with name "demo" appends "/a/demo".
                primaryUrl.append(String.format(Locale.ROOT, formatPrimary, TextUtils.isEmpty(getAppName()) ? baseInfo.getAppName() : getAppName()));
                // Primary parameters use a fixed app-name argument, while the secondary ones below
                // use the local model's name.
                String grsParam = baseInfo.getGrsReqParamJoint(false, false, StringDecoder._se_v1("").intern(), context);
                String urlJoint = StringDecoder._se_v1("").intern();

                // The joint and parameters are appended only when there are parameters.
                if (!TextUtils.isEmpty(grsParam)) {
                    primaryUrl.append(urlJoint);
                    primaryUrl.append(grsParam);
                }
                // 将结果添加入列表
                primaryUrls.add(primaryUrl.toString());
                StringBuilder secondaryUrl = new StringBuilder();
                secondaryUrl.append(url);
                // The secondary format is appended as is, without String.format.
                secondaryUrl.append(formatSecondary);
                String grsSecondaryParam = baseInfo.getGrsReqParamJoint(false, false,
                        getAppName(), context);

                if (!TextUtils.isEmpty(grsSecondaryParam)) {
                    secondaryUrl.append(urlJoint);
                    secondaryUrl.append(grsSecondaryParam);
                }

                secondaryUrls.add(secondaryUrl.toString());
            }
        }
        Logger.v(TAG, StringDecoder._se_v1("").intern(), primaryUrls, secondaryUrls);
    }

    // Returns the app name from the local cache, or an empty string.
    private String getAppName() {
        KeyCache localCache = KeyCache.getInstance(context.getPackageName(), baseInfo);

        // A missing cache or model gives the empty string.
        com.huawei.hms.framework.network.grs.local.model.ApplicationBean localModel = localCache != null ? localCache.getModel() : null;
        String appName = "";

        if (localModel != null) {
            appName = localModel.getName();
            Logger.v(TAG, StringDecoder._se_v1("").intern(), appName);
        }
        return appName;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    /**
     * 通过异步请求，run里同步请求
     *
     * @param executor  线程池
     * @param svcName     服务名称
     * @param grsListener 监听器
     * @return 查询结果
     */
    public GrsResponse query(ExecutorService executor, String svcName, RequestListener grsListener) {
        GrsResponse result = null;
        // 入参合法性判断，合法则同步请求，任一task成功则返回
        if (primaryUrls != null && secondaryUrls != null) {
            try {
                // Overall limit in seconds: 10, replaced by the config's number when a
                // ServiceConfig was loaded.
                int timeout = 10;
                ServiceConfig config = getServiceConfig();
                // get the time out from the config file firstly, else use default value.
                if (config != null) {
                    timeout = config.getNumber();
                }
                // Blocks until ServerQueryCall returns or the limit passes; on any exception,
                // including the timeout, the result stays null.
                result = executor.submit(new ServerQueryCall(this, executor, svcName, grsListener)).get(timeout, TimeUnit.SECONDS);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            }
        }
        return result;
    }

    public void setServiceConfig(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    @Override
    public synchronized void onResponse(GrsResponse grsRsp) {
        // Every response is recorded, even after success, so the report covers all tasks.
        this.responses.add(grsRsp);
        // 已经完成请求查询，后面的Response直接丢弃
        if (successResponse != null && successResponse.isHttpOk()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // A service-unavailable answer stores its timestamp and the current elapsed time in
        // TimedCache under the params key and is not taken as success.
        if (grsRsp.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            TimedCache.putEntry(baseInfo.getGrsParasKey(false, true, context),
                    new TimedCache.CacheEntry(grsRsp.getTimestamp(), SystemClock.elapsedRealtime()));
            return;
        }
        if (!grsRsp.isHttpOk()) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // 立即处理：1.记录请求结果,2.存缓存,3.停止没有返回结果的线程
        successResponse = grsRsp;
        clientState.storeResponse(baseInfo, grsRsp, context, this.reportBuilder);
        // 停止没有返回结果的线程
        for (int i = 0; i < futures.size(); i++) {
            // Tasks whose URL equals the winning one in either list are kept, and the rest are
            // cancelled with interruption.
            if (!this.primaryUrls.get(i).equals(grsRsp.getUrl()) && !secondaryUrls.get(i).equals(grsRsp.getUrl())) {
                boolean cancel = futures.get(i).isCancelled();
                if (!cancel) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                    futures.get(i).cancel(true);
                }
            }
        }
    }
}
