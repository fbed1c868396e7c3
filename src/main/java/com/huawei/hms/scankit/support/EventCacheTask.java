/*
 * Appends one event to a per-service, per-type JSON array kept in preferences and asks
 * EventReporter to report when storage grows too large. The constructor captures the event and,
 * for allowed services, a session ID and new-session flag from SessionRegistry. run checks the
 * cache file size first, then encrypts the event into JSON, appends it, and compares the stored
 * length with a threshold.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.SessionTracker;
import com.huawei.hms.scankit.p.ReportUtil;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 将单条事件写入本地缓存的任务
public class EventCacheTask implements Task {
    public String appId;
    public JSONObject extras;
    public String serviceName;
    public String type;
    public String timestamp;
    public Context context;
    public String token;
    public Boolean flag;

    public EventCacheTask(String appId, JSONObject extras, String serviceName, String type, long timestamp) {
        this.context = AppContext.getContext();
        this.appId = appId;
        this.extras = extras;
        this.serviceName = serviceName;
        this.type = type;
        this.timestamp = String.valueOf(timestamp);
        // When the service check fails, token and flag stay null, so the event is stored with a
        // null app id and package name.
        if (ConfigChecker.isServiceAllowed(serviceName, StringDecoder._se_v1("").intern())) {
            SessionTracker session = SessionRegistry.getInstance().getSession(serviceName, timestamp);
            this.token = session.getSessionId();
            this.flag = session.isNewSession();
        }
    }

    @Override
    public void run() {
        final String TAG = StringDecoder._se_v1("").intern();
        ReportLogger.i(TAG, StringDecoder._se_v1("").intern());

        int cacheThreshold = AppContext.getCacheSizeMb();
        int value = com.huawei.hms.scankit.p.ConfigLookup.getCacheThresholdKb(serviceName, type);
        // 缓存文件过大时直接触发上报
        if (ScanCheck.isFileTooLarge(context, StringDecoder._se_v1("").intern(), cacheThreshold * 1048576)) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            EventReporter.getInstance().reportOnce("", StringDecoder._se_v1("").intern());
            // Returning here means the current event is never cached; the size limit is in bytes,
            // e.g. 5 MB gives 5 * 1048576 = 5,242,880.
            return;
        }

        // 构造上报数据
        ReportData reportData = new ReportData();
        reportData.setSdkVersion(appId);
        reportData.setPayload(extras.toString());
        reportData.setRequestId(type);
        reportData.setTraceId(timestamp);
        reportData.setAppId(token);
        reportData.setPackageName(flag == null ? null : String.valueOf(flag));

        JSONObject jsonObject;
        try {
            jsonObject = reportData.toEncryptedJson();
        } catch (JSONException e) {
            ReportLogger.e(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // 追加到已缓存的事件列表
        String key = ReportUtil.joinKey(serviceName, type);
        String cachedEvents = PrefsStore.getString(context, StringDecoder._se_v1("").intern(), key, "");
        JSONArray jsonArray;
        try {
            // The empty default makes the constructor throw, so the first event and any unparsable
            // stored value both start a fresh array, discarding the old text.
            jsonArray = new JSONArray(cachedEvents);
        } catch (JSONException e) {
            ReportLogger.i(TAG, StringDecoder._se_v1("").intern());
            jsonArray = new JSONArray();
        }
        jsonArray.put(jsonObject);
        PrefsStore.putString(context, StringDecoder._se_v1("").intern(), key, jsonArray.toString());

        // 缓存超过阈值（KB）时触发上报
        if (jsonArray.toString().length() > value * 1024) {
            // The check runs after the write, so the event that crosses the limit is already
            // stored; with a threshold of 100 KB the array text must exceed 102,400 characters.
            EventReporter.getInstance().reportOnce(serviceName, type);
        }
    }
}
