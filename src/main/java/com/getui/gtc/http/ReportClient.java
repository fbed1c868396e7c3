/*
 * Sends one event string, tagged with its reportId and gtcId, to a report server with the body
 * encrypted by GtRASCryptoInterceptor. Like ConfigFetcher, it loops over servers and moves to the
 * next one only after an IOException that ServerManager accepts. A call that completes without
 * throwing confirms the server with confirmServer.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.i.logging.LogFacade;
import com.getui.gtc.constant.GtcIdManager;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * <p>用于上报各类数据</p>
 */
public final class ReportClient {

    public static void reportEvent(String event, int reportId) throws Exception {
        // Used only as the prefix of this method's log lines, each followed by the reportId.
        String reverseTag = StringDecoder._se_v1("").intern();
        while (true) {
            String serverKey = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(serverKey);
            try {
                Request.Builder builder = new Request.Builder()
                        .url(String.format(StringDecoder._se_v1("").intern(), server))
                        .method(StringDecoder._se_v1("").intern());

                MediaType mediaType = MediaType.parse(StringDecoder._se_v1("").intern());
                JSONObject jo = new JSONObject();
                jo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                jo.put(StringDecoder._se_v1("").intern(), String.valueOf(reportId));
                jo.put(StringDecoder._se_v1("").intern(), GtcIdManager.gtcId);
                // The event is turned into bytes with the platform default charset, encoded by
                // IOUtils with flag 0, and turned back into a String with a decoded charset name;
                // a null event throws before any request is sent.
                jo.put(StringDecoder._se_v1("").intern(), new String(IOUtils.encode(event.getBytes(), 0), StringDecoder._se_v1("").intern()));

                RequestBody requestBody = RequestBody.create(mediaType, jo.toString());

                Request request = builder
                        .body(requestBody)
                        .cryptInterceptor(new GtRASCryptoInterceptor(GtcIdManager.rsaPublicKey, GtcIdManager.rsaKeyId))
                        .tag(StringDecoder._se_v1("").intern() + reportId + StringDecoder._se_v1("").intern()).build();

                LogFacade.debug(reverseTag + reportId + StringDecoder._se_v1("").intern() + event);
                // The response is neither read nor checked, so any reply that arrives counts as
                // delivered.
                HttpClientHolder.httpClient.newCall(request).execute();
                // Reached only when execute returned without throwing, so only a server that
                // answered is confirmed.
                ServerManager.confirmServer(serverKey, server);
                return;
            } catch (Exception e) {
                LogFacade.warn(reverseTag + reportId + StringDecoder._se_v1("").intern() + e.getMessage());
                // Every failure is logged first; only an IOException with an accepted switch leads
                // to another attempt, and all other errors reach the caller.
                if (e instanceof IOException && ServerManager.switchServer(serverKey, server)) {
                    LogFacade.warn(reverseTag + reportId + StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(serverKey));
                } else {
                    throw e;
                }
            }
        }
    }

}
