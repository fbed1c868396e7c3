/*
 * Builds and runs configuration requests against a server chosen through ServerManager, wrapping
 * the caller's callback. fetchConfig describes the caller's module from its SdkInfo and passes
 * only the response body on to a ResultCallback. fetchWithListener uses this component's own ids,
 * confirms the server on success and, on network errors, asks ServerManager to switch servers and
 * then runs itself again. Both prepare the request and hand it to RequestExecutor with the
 * provider context, returning its result.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constant.GtcIdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.i.logging.LogFacade;

import java.io.IOException;
import java.util.Map;

public final class ConfigFetcher {

    /**
     * Uses the URL from sdkInfo when it has one; otherwise it fills the server address from
     * ServerManager into a URL pattern.
     */
    public static Map<String, String> fetchConfig(SdkInfo sdkInfo, ResultCallback resultCallback) {
        String serverKey = StringDecoder._se_v1("").intern();
        String psUrl = ServerManager.getServer(serverKey);
        ConfigRequest.Builder builder = new ConfigRequest.Builder();
        String url;
        if (TextUtils.isEmpty(sdkInfo.getPsUrl())) {
            String urlFormat = StringDecoder._se_v1("").intern();
            url = String.format(urlFormat, psUrl);
        } else {
            url = sdkInfo.getPsUrl();
        }
        ConfigRequest request = builder.url(url)
                .module(sdkInfo.getModuleName())
                .cid(sdkInfo.getCid())
                .version(sdkInfo.getVersion())
                .appId(sdkInfo.getAppid())
                .build()
                .withCallback(new ConfigCallback() {
                    @Override
                    public final void onSuccess(Map<String, String> headers, Map<String, String> body) {
                        // Nothing is delivered when the body or resultCallback is null, and
                        // failures are dropped, so the caller hears only of successful bodies.
                        if (body == null) {
                            return;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(body);
                        }
                    }

                    @Override
                    public final void onFailure(Exception ex) {
                    }

                    @Override
                    public final void onResponse(String data) {
                        // The raw response text is logged as a warning; String.valueOf prints null
                        // data as "null".
                        String prefix = StringDecoder._se_v1("").intern();
                        LogFacade.warn(prefix + String.valueOf(data));
                    }
                })
                .prepare();
        return RequestExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * psUrl is captured once per call, so the callbacks confirm or switch away from the very
     * server this request used.
     */
    public static Map<String, String> fetchWithListener(final ConfigCallback callback) {
        String psUrl = ServerManager.getServer(StringDecoder._se_v1("").intern());

        String urlFormat = StringDecoder._se_v1("").intern();
        String url = String.format(urlFormat, psUrl);
        ConfigRequest request = new ConfigRequest.Builder().module(StringDecoder._se_v1("").intern())
                .url(url)
                .appId(GtcIdManager.appId)
                .cid(GtcIdManager.gtcId)
                .version(StringDecoder._se_v1("").intern())
                .build()
                .withCallback(new ConfigCallback() {
                    @Override
                    public final void onSuccess(Map<String, String> headers, Map<String, String> body) {
                        // Marks this server as working in ServerManager before notifying the
                        // caller.
                        ServerManager.confirmServer(StringDecoder._se_v1("").intern(), psUrl);
                        if (callback != null) {
                            callback.onSuccess(headers, body);
                        }
                    }

                    @Override
                    public final void onFailure(Exception ex) {
                        // Only an IOException triggers a server switch; other errors go straight
                        // to the callback.
                        if (ex instanceof IOException) {
                            String serverKey = StringDecoder._se_v1("").intern();
                            // on network errors, move to the next server and retry
                            if (ServerManager.switchServer(serverKey, psUrl)) {
                                String prefix = StringDecoder._se_v1("").intern();
                                LogFacade.warn(prefix + psUrl + StringDecoder._se_v1("").intern() + ServerManager.getServer(serverKey));
                                // The retry builds a fresh request from the server that is now
                                // current and reuses the same callback, so the caller sees the
                                // retried request's outcome; the retry's returned map is not
                                // passed back from here.
                                fetchWithListener(callback);
                                return;
                            }
                        }
                        // Reached when the error is not an IOException or switchServer returns
                        // false, so no retry happens.
                        if (callback != null) {
                            callback.onFailure(ex);
                        }
                    }

                    @Override
                    public final void onResponse(String data) {
                        String prefix = StringDecoder._se_v1("").intern();
                        LogFacade.warn(prefix + String.valueOf(data));
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }
                })
                .prepare();
        return RequestExecutor.execute(GtcProvider.context(), request);
    }

    /**
     * Receives the body map of a successful fetchConfig response.
     */
    public interface ResultCallback {
        void onResult(Map<String, String> result);
    }
}
