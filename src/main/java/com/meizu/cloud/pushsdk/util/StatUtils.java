/*
 * Appends push statistics events to a JSON array kept as one string in a private preferences file.
 * Every public method fills in a fixed event name and hands its fields to record; the first five
 * record with no delay, and the other six take a caller-given delay that moves the event's report
 * time forward.
 */
package com.meizu.cloud.pushsdk.util;

import apkmanager.stringen.v1.StringDecoder;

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
    static final String PREFS = StringDecoder._se_v1("").intern();
    static final String EVENTS = StringDecoder._se_v1("").intern();

    /**
     * Synchronized on the class so two callers in the same process cannot both read the old array
     * and overwrite each other's event.
     */
    private static synchronized void record(Context context, String event, String packageName, String deviceId,
                                            String taskId, String seqId, String pushTimestamp, long delayMillis) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // Reads the whole stored array; if the stored text is not a valid JSON array, a
            // JSONException is thrown and the new event is dropped.
            JSONArray events = new JSONArray(prefs.getString(EVENTS, StringDecoder._se_v1("").intern()));
            // putOpt leaves out any field whose value is null, so a missing task or device id
            // simply has no key. The time is now plus the delay: called at 1,000,000 ms with a
            // delay of 5,000, the event stores 1,005,000.
            events.put(new JSONObject().put(StringDecoder._se_v1("").intern(), event).putOpt(StringDecoder._se_v1("").intern(), packageName)
                    .putOpt(StringDecoder._se_v1("").intern(), deviceId).putOpt(StringDecoder._se_v1("").intern(), taskId).putOpt(StringDecoder._se_v1("").intern(), seqId)
                    .putOpt(StringDecoder._se_v1("").intern(), pushTimestamp)
                    .put(StringDecoder._se_v1("").intern(), System.currentTimeMillis() + delayMillis));
            // The full array is rewritten on each call; apply() saves it in the background.
            prefs.edit().putString(EVENTS, events.toString()).apply();
        } catch (JSONException e) {
            // A failed event is only logged; the stored array is left as it was.
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public static void trackThroughMessage(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportAdInstall(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportUpload(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportEvent(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void reportStat(Context c, String pkg, String deviceId, String taskId, String seqId, String ts) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, 0);
    }

    public static void trackClick(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        // The delay is in milliseconds, since it is added to System.currentTimeMillis().
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void trackShow(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportReceiveError(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportOpen(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportReceive(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, delay);
    }

    public static void reportArrive(Context c, String pkg, String deviceId, String taskId, String seqId, String ts, long delay) {
        record(c, StringDecoder._se_v1("").intern(), pkg, deviceId, taskId, seqId, ts, delay);
    }
}
