package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push statistics: each event (click, show, arrival, ...) of a message is kept in a queue,
 * with the time from which it may be reported.
 */
public class StatUtils {
    static final String PREFS = "mz_push_stats";
    static final String EVENTS = "events";

    private static synchronized void record(Context context, String event, String packageName, String deviceId,
                                            String taskId, String seqId, String pushTimestamp, long delayMillis) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray events = new JSONArray(prefs.getString(EVENTS, "[]"));
            events.put(new JSONObject().put("event", event).putOpt("package", packageName)
                    .putOpt("deviceId", deviceId).putOpt("taskId", taskId).putOpt("seqId", seqId)
                    .putOpt("pushTimestamp", pushTimestamp)
                    .put("reportAt", System.currentTimeMillis() + delayMillis));
            prefs.edit().putString(EVENTS, events.toString()).apply();
        } catch (JSONException e) {
            DebugLogger.e("StatUtils", "event not kept: " + e.getMessage());
        }
    }

    public static void trackThroughMessage(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, "through", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportAdInstall(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, "adInstall", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportUpload(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, "upload", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportEvent(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, "event", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportStat(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, "stat", pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void trackClick(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, "click", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void trackShow(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, "show", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportReceiveError(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, "receiveError", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportOpen(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, "open", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportReceive(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, "receive", pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportArrive(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, "arrive", pkg, deviceId, taskId, seqId, ts, delay);
    }
}
