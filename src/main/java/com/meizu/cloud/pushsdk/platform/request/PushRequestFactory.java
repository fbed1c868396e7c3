/*
 * Builds signed HTTP requests for a push service's endpoints. The constructor joins a base host
 * with per-endpoint paths into URL fields, switches to another host when MzSystemUtils reports an
 * overseas device, and initializes HttpRequests. Each request method puts its parameters into an
 * insertion-ordered map, signs that map with SignUtils, adds the signature under one more key,
 * logs the full set through DebugLogger, and sends it with HttpRequests as a GET, a POST or a file
 * upload, returning the resulting HttpResponse. The URL fields are the only state the request
 * methods share, and nothing changes them after the constructor returns.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.HttpRequests;
import com.meizu.cloud.pushsdk.network.response.HttpResponse;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one absolute URL per endpoint. There are no setters, so a change in the overseas setting
 * takes effect only in a newly constructed instance.
 */
public class PushRequestFactory {

    /**
     * Field initializers run before the constructor body, so the first round of URLs in the
     * constructor is built from this default host; the constructor may replace it afterwards.
     */
    private String baseUrl = StringDecoder._se_v1("").intern();
    /**
     * Each URL field is baseUrl followed by its endpoint path. The request methods read only these
     * fields, never baseUrl itself.
     */
    private String registerUrl;
    private String unregisterUrl;
    private String subscribeUrl;
    private String unsubscribeUrl;
    private String statisticsUrl;
    private String tagsUrl;
    private String notificationUrl;
    private String deviceUrl;
    private String aliasUrl;
    private String pushStatusUrl;
    private String messageUrl;
    private String feedbackUrl;
    private String logUrl;
    private String configUrl;

    public PushRequestFactory(Context mContext) {
        // Paths are kept in locals so the overseas branch can rebuild every URL from the same
        // paths with a different base.
        String registerHttpApiPath = StringDecoder._se_v1("").intern();
        registerUrl = baseUrl + registerHttpApiPath;
        String unregisterHttpApiPath = StringDecoder._se_v1("").intern();
        unregisterUrl = baseUrl + unregisterHttpApiPath;
        String subscribeHttpApiPath = StringDecoder._se_v1("").intern();
        subscribeUrl = baseUrl + subscribeHttpApiPath;
        String unsubscribeHttpApiPath = StringDecoder._se_v1("").intern();
        unsubscribeUrl = baseUrl + unsubscribeHttpApiPath;
        String statisticsHttpApiPath = StringDecoder._se_v1("").intern();
        statisticsUrl = baseUrl + statisticsHttpApiPath;
        String tagsHttpApiPath = StringDecoder._se_v1("").intern();
        tagsUrl = baseUrl + tagsHttpApiPath;
        String notificationHttpApiPath = StringDecoder._se_v1("").intern();
        notificationUrl = baseUrl + notificationHttpApiPath;
        String deviceHttpApiPath = StringDecoder._se_v1("").intern();
        deviceUrl = baseUrl + deviceHttpApiPath;
        String aliasHttpApiPath = StringDecoder._se_v1("").intern();
        aliasUrl = baseUrl + aliasHttpApiPath;
        String pushStatusHttpApiPath = StringDecoder._se_v1("").intern();
        pushStatusUrl = baseUrl + pushStatusHttpApiPath;
        String messageHttpApiPath = StringDecoder._se_v1("").intern();
        messageUrl = baseUrl + messageHttpApiPath;
        String feedbackHttpApiPath = StringDecoder._se_v1("").intern();
        feedbackUrl = baseUrl + feedbackHttpApiPath;
        String logHttpApiPath = StringDecoder._se_v1("").intern();
        logUrl = baseUrl + logHttpApiPath;
        String configHttpApiPath = StringDecoder._se_v1("").intern();
        configUrl = baseUrl + configHttpApiPath;
        // Called on every construction and before the overseas check, so the HTTP layer is
        // initialized before any request method of this instance can reach HttpRequests.
        HttpRequests.initialize();
        // Overseas devices use a different base host for every endpoint
        if (MzSystemUtils.isOverseas()) {
            // The URL fields hold already concatenated strings, so reassigning baseUrl alone would
            // not change them, which is why every field is rebuilt below. A new endpoint added
            // above must also be added here, or overseas devices would keep the default host for
            // it.
            baseUrl = StringDecoder._se_v1("").intern();
            registerUrl = baseUrl + registerHttpApiPath;
            unregisterUrl = baseUrl + unregisterHttpApiPath;
            subscribeUrl = baseUrl + subscribeHttpApiPath;
            unsubscribeUrl = baseUrl + unsubscribeHttpApiPath;
            statisticsUrl = baseUrl + statisticsHttpApiPath;
            tagsUrl = baseUrl + tagsHttpApiPath;
            notificationUrl = baseUrl + notificationHttpApiPath;
            deviceUrl = baseUrl + deviceHttpApiPath;
            aliasUrl = baseUrl + aliasHttpApiPath;
            pushStatusUrl = baseUrl + pushStatusHttpApiPath;
            messageUrl = baseUrl + messageHttpApiPath;
            feedbackUrl = baseUrl + feedbackHttpApiPath;
            logUrl = baseUrl + logHttpApiPath;
            configUrl = baseUrl + configHttpApiPath;
        }
    }

    /**
     * Signs the push ID and app ID with appSecret and posts them to registerUrl.
     */
    public HttpResponse requestRegister(String pushId, String appSecret, String appId) {
        // LinkedHashMap keeps insertion order, so the parameters reach SignUtils and the request
        // in exactly the order of these put calls; reordering the calls changes that order.
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        // The copy is made before the signature is added, so pushParams, which is what gets
        // signed, never holds the signature entry, while params, which is sent, does.
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        // The logged map includes the signature along with every other parameter.
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(registerUrl).addParams(params).build().execute();
    }

    /**
     * limit is sent as its decimal string, so 20 becomes "20", and include becomes one of two
     * fixed strings; both values are part of the signed set.
     */
    public HttpResponse requestStatistics(String pushId, String appSecret, String appId, int limit, boolean include) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        pushParams.put(StringDecoder._se_v1("").intern(), String.valueOf(limit));
        String include_param = include ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        pushParams.put(StringDecoder._se_v1("").intern(), include_param);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        // Unlike most methods here, the log line starts with the target URL.
        String log = statisticsUrl + StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(statisticsUrl).addParams(params).build().execute();
    }

    /**
     * Signs with a fixed key rather than a caller-supplied secret, and uploads to a fixed address
     * that is not built from baseUrl, so the overseas switch has no effect on this request.
     */
    public HttpResponse<String> uploadFile(String pushId, String appId, String uid, File file) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, StringDecoder._se_v1("").intern());
        params.put(StringDecoder._se_v1("").intern(), sign);
        // uid is added after signing, so it is sent but not covered by the signature. A null or
        // empty uid is left out, since TextUtils.isEmpty is true in both cases.
        if (!TextUtils.isEmpty(uid)) {
            params.put(StringDecoder._se_v1("").intern(), uid);
        }
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        // The file is attached under its own key next to the form parameters; the response is
        // typed as HttpResponse<String>, unlike the raw HttpResponse the other methods return.
        return HttpRequests.upload(StringDecoder._se_v1("").intern()).addParams(params)
                .addFile(StringDecoder._se_v1("").intern(), file).build().execute();
    }

    /**
     * Posts message together with the push ID and app ID to notificationUrl, and the message is
     * signed along with them.
     */
    public HttpResponse requestNotification(String pushId, String appSecret,
        String appId, String message) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        pushParams.put(StringDecoder._se_v1("").intern(), message);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(notificationUrl).addParams(params).build().execute();
    }

    /**
     * unsetTag is turned into one of two fixed strings before signing, so the flag is covered by
     * the signature; the log line starts with tagsUrl.
     */
    public HttpResponse requestTags(String pushId, String appSecret, String appId, boolean unsetTag) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        String unsetTagStr = unsetTag ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        pushParams.put(StringDecoder._se_v1("").intern(), unsetTagStr);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = tagsUrl + StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(tagsUrl).addParams(params).build().execute();
    }

    /**
     * Uses the same signed pair as requestRegister, but sends it as a GET to unregisterUrl.
     */
    public HttpResponse requestUnregister(String pushId, String appSecret, String appId) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.get(unregisterUrl).addParams(params).build().execute();
    }

    /**
     * The map order is status, pushId, appId, which differs from the argument order. The values
     * are passed on in map order, so a caller who swaps the pushId and appId arguments still
     * compiles but sends the wrong values.
     */
    public HttpResponse requestDevice(String status, String appSecret, String pushId,
        String appId) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), status);
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(deviceUrl).addParams(params).build().execute();
    }

    /**
     * Sends the signed push ID and app ID as a GET to unsubscribeUrl.
     */
    public HttpResponse requestUnsubscribe(String pushId, String appSecret, String appId) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.get(unsubscribeUrl).addParams(params).build().execute();
    }

    /**
     * limit arrives as a string and is passed through unchanged, unlike requestStatistics, which
     * converts an int; all four values are signed.
     */
    public HttpResponse requestMessage(String pushId, String subBusType, String appId, String limit) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), subBusType);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        pushParams.put(StringDecoder._se_v1("").intern(), limit);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, subBusType);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(messageUrl).addParams(params).build().execute();
    }

    /**
     * Posts the signed push ID and app ID to aliasUrl. Apart from the URL, the request has the
     * same shape as requestRegister.
     */
    public HttpResponse requestAlias(String pushId, String appSecret, String appId) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(aliasUrl).addParams(params).build().execute();
    }

    /**
     * data sits between pushId and appId in the map and is signed as given, with no conversion or
     * empty check.
     */
    public HttpResponse requestFeedback(String pushId, String appSecret, String data, String appId) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), data);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.post(feedbackUrl).addParams(params).build().execute();
    }

    /**
     * Sent as a GET, like unregister and unsubscribe. The HttpResponse comes straight from
     * execute, with no status check in this class, so callers must inspect it themselves.
     */
    public HttpResponse requestPushStatus(String pushId, String appSecret, String appId) {
        Map<String, String> pushParams = new LinkedHashMap<>();
        pushParams.put(StringDecoder._se_v1("").intern(), pushId);
        pushParams.put(StringDecoder._se_v1("").intern(), appId);
        HashMap<String, String> params = new LinkedHashMap<>(pushParams);
        String sign = SignUtils.getSignature(pushParams, appSecret);
        params.put(StringDecoder._se_v1("").intern(), sign);
        String log = StringDecoder._se_v1("").intern() + params;
        DebugLogger.i(StringDecoder._se_v1("").intern(), log);
        return HttpRequests.get(pushStatusUrl).addParams(params).build().execute();
    }

}
