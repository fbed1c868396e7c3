/*
 * Builds a JSON request that describes this app, posts it encrypted to a config server, and
 * returns one string read from the reply. The request holds the optional region, up to three
 * values looked up through DimManager, the app id, the package name and some fixed fields.
 * requestConfig runs synchronously and tries the next server only after an IOException that
 * ServerManager agrees to switch on. fetchConfig runs requestConfig on ScheduleQueue and hands the
 * string to the Callback, only logging failures.
 */
package com.getui.gtc.http;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.common.dim.DimHelper;
import com.getui.gtc.i.logging.LogFacade;
import com.getui.gtc.constant.GtcIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * <p>负责从服务端请求相关 SDK 的配置</p>
 */
public final class ConfigFetcher {

    /**
     * 向服务端发起请求
     *
     * @return 服务端返回的数据
     */
    static String requestConfig(String dataRegion) throws Exception {
        // The same key names the nested object sent in the request and the one read back at the
        // return, so both sides depend on this one value.
        String reverseTag = StringDecoder._se_v1("").intern();
        // Each pass is one attempt against the server currently chosen for serverKey; the loop
        // ends only by returning the result or by rethrowing.
        while (true) {
            String serverKey = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(serverKey);
            try {
                JSONObject jo = new JSONObject();
                jo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                JSONObject dataObj = new JSONObject();
                jo.put(reverseTag, dataObj);
                // 请求与响应中使用同一个键
                String regionKey = StringDecoder._se_v1("").intern();
                // A null or empty region is left out of the request rather than sent as an empty
                // value.
                if (!TextUtils.isEmpty(dataRegion)) {
                    dataObj.put(regionKey, dataRegion);
                }
                DimHelper.InstanceHolder.getInstance();
                String dimKey = StringDecoder._se_v1("").intern();
                DimRequest dimRequest = new DimRequest.Builder().key(dimKey).useExpiredCacheForReserve(true).build();
                String appKey = (String) DimManager.getInstance().get(dimRequest);
                // Each looked-up value is added only when non-empty, so a missing one simply drops
                // out of the request instead of failing it.
                if (!TextUtils.isEmpty(appKey)) {
                    dataObj.put(StringDecoder._se_v1("").intern(), appKey);
                }
                dataObj.put(StringDecoder._se_v1("").intern(), GtcIdManager.appId);
                dataObj.put(StringDecoder._se_v1("").intern(), GtcProvider.context().getPackageName());
                dataObj.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                DimHelper.InstanceHolder.getInstance();
                dimKey = StringDecoder._se_v1("").intern();
                dimRequest = new DimRequest.Builder().key(dimKey).useExpiredCacheForReserve(true).build();
                String adsKey = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(adsKey)) {
                    dataObj.put(StringDecoder._se_v1("").intern(), adsKey);
                }
                DimHelper.InstanceHolder.getInstance();
                dimKey = StringDecoder._se_v1("").intern();
                dimRequest = new DimRequest.Builder().key(dimKey).useExpiredCacheForReserve(true).build();
                String bizKey = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(bizKey)) {
                    dataObj.put(StringDecoder._se_v1("").intern(), bizKey);
                }

                String json = jo.toString();
                MediaType mediaType = MediaType.parse(StringDecoder._se_v1("").intern());
                RequestBody requestBody = RequestBody.create(mediaType, json);

                // The current server is put into the decoded URL template, and the body is
                // encrypted by PtRASCryptoInterceptor with the key and key id from GtcIdManager.
                Request request = new Request.Builder()
                        .url(String.format(StringDecoder._se_v1("").intern(), server))
                        .method(StringDecoder._se_v1("").intern())
                        .body(requestBody)
                        .cryptInterceptor(new PtRASCryptoInterceptor(GtcIdManager.rsaPublicKey, GtcIdManager.rsaKeyId))
                        .tag(StringDecoder._se_v1("").intern())
                        .build();
                // execute is synchronous, so this blocks the calling thread until the reply
                // arrives or the call fails.
                Response response = HttpClientHolder.httpClient.newCall(request).execute();
                String responseBody = response.body().string();
                jo = new JSONObject(responseBody);
                int code = jo.getInt(StringDecoder._se_v1("").intern());
                String message = jo.getString(StringDecoder._se_v1("").intern());
                // A non-zero code becomes an Exception carrying the server's message; it is not an
                // IOException, so the catch rethrows it instead of trying another server.
                if (code != 0) {
                    throw new Exception(message);
                }

                // getJSONObject and getString throw if the nested object or the region key is
                // missing, and that error reaches the caller through the same rethrow path.
                return jo.getJSONObject(reverseTag).getString(regionKey);
            } catch (Throwable e) {
                // Only an IOException with a successful switchServer leads to a retry, for example
                // a failed connection on the first server, after which the old and new servers are
                // logged. Anything else is rethrown, including the IllegalStateException that
                // HttpClientHolder throws when offline.
                if (e instanceof IOException && ServerManager.switchServer(serverKey, server)) {
                    LogFacade.error(StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(serverKey));
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * 服务端配置请求回调接口
     */
    public interface Callback {
        void onResult(String result);
    }

    /**
     * Returns at once; the request and the callback run later on whatever thread ScheduleQueue
     * uses, and a null callback just discards the result.
     */
    public static void fetchConfig(final String dataRegion, final Callback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String res = requestConfig(dataRegion);
                    if (null != callback) {
                        callback.onResult(res);
                    }
                } catch (Throwable t) {
                    // On failure the callback is never called, so a caller waiting on it gets
                    // nothing.
                    LogFacade.error(StringDecoder._se_v1("").intern() + t.getMessage());
                }
            }
        });
    }
}
