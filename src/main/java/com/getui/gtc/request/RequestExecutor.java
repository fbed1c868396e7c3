/*
 * execute returns the stored map at once and queues fetch on ScheduleQueue's single thread, so the
 * callback always runs there. The fresh answer reaches later execute calls only through
 * ConfigStore. The request must have been prepared, since fetch sends request.fullUrl.
 */
package com.getui.gtc.request;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.http.HttpClientHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Answers a module's config from the store at once, and fetches it anew in the background: a JSON object answer is
 * stored and given to the callback, anything else is a raw response, a failed request a failure.
 */
public final class RequestExecutor {
    private RequestExecutor() {}

    public static Map<String, String> execute(Context context, final ConfigRequest request) {
        // A null module is looked up and saved under the text "null" by String.valueOf.
        Map<String, String> cached = ConfigStore.getInstance().getChannelConfig(String.valueOf(request.module));
        ScheduleQueue.getInstance().addSchedule(() -> fetch(request));
        return cached;
    }

    static void fetch(ConfigRequest request) {
        ConfigCallback callback = request.callback;
        String body;
        try {
            Response response = HttpClientHolder.httpClient.newCall(
                    new Request.Builder().url(request.fullUrl).method(StringDecoder._se_v1("").intern()).build()).execute();
            // A missing body leaves body null, which the JSONObject constructor rejects with
            // NullPointerException, turning it into onResponse(null).
            body = response.body() == null ? null : response.body().string();
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        Map<String, String> config = new HashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, json.getString(key));
            }
        } catch (JSONException | NullPointerException e) {
            if (callback != null) {
                callback.onResponse(body);
            }
            return;
        }
        // Saving notifies ConfigDispatcher listeners before this callback runs; headers are always
        // null.
        ConfigStore.getInstance().saveConfig(String.valueOf(request.module), config);
        if (callback != null) {
            callback.onSuccess(null, config);
        }
    }
}
