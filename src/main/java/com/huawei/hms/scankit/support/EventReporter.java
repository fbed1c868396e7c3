/*
 * Collects usage events and hands them to background tasks for upload. init must run first: it
 * stores the Context, syncs the stored version name and loads the cache, and report and
 * reportAsync read that context. report, reportOnce and a version change all go through
 * reportAsync. reportAsync may drop the event after a network-type check; otherwise it runs a
 * BatchSendTask on TaskExecutor.thirdPool. reportWithExtras instead runs an EventCacheTask on the
 * same pool.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportUtil;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>Purpose: This class handles statistics.</p>
 */
public class EventReporter {
    /**
     * Set only inside the synchronized getInstance, which creates it on first use.
     */
    public static EventReporter instance;

    public Context context;

    public static Map<String, Long> timestamps = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * Set config version
     *
     * @param context context
     */
    private void syncConfig(Context context) {
        // The current version name reaches AppContext before ConfigChecker is consulted, so it is
        // set even when the check fails.
        String currentVersion = SystemInfo.getVersionName(context);  //版本号
        AppContext.setVersionName(currentVersion);
        boolean isValid = ConfigChecker.instance.isValid();
        String tag = StringDecoder._se_v1("").intern();
        if (isValid) {
            String prefsName = StringDecoder._se_v1("").intern();
            String key = StringDecoder._se_v1("").intern();
            // The old value is read before the new one is written under the same prefs name and
            // key, so it holds the version saved by the previous init.
            String oldVersion = PrefsStore.getString(context, prefsName, key, "");
            // 新的版本号写入
            PrefsStore.putString(context, prefsName, key, currentVersion);

            AppContext.setStoredVersion(oldVersion);

            // An empty stored version logs and returns with no report, and an unchanged version
            // returns silently. Only a changed version calls reportAsync, passing the old version
            // as its appId argument.
            if (TextUtils.isEmpty(oldVersion)) {
                ReportLogger.i(tag, StringDecoder._se_v1("").intern());
                return;
            }
            if (oldVersion.equals(currentVersion)) {
                return;
            }
            ReportLogger.i(tag, StringDecoder._se_v1("").intern());

            getInstance().reportAsync("", StringDecoder._se_v1("").intern(), oldVersion);
            return;
        }
        ReportLogger.i(tag, StringDecoder._se_v1("").intern());
    }

    public void init(Context context) {
        // context must be stored before syncConfig, because a changed version leads to
        // reportAsync, which reads context for the network type.
        this.context = context;
        syncConfig(context);

        CacheHolder.getInstance().getCache().load(SystemInfo.getStringValue());
    }

    public void report(String service, int type) {
        // Before init, context is null, so report only logs a warning.
        if (context == null) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, StringDecoder._se_v1("").intern());
        reportAsync(service, ReportUtil.typeName(type), AppContext.getAppId());
    }

    public void reportWithExtras(String service, int format, String eventName, JSONObject extras) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only for format 2 is the timestamp passed through ReportUtil.truncateTime before the
        // task is built.
        if (2 == format) {
            currentTimeMillis = ReportUtil.truncateTime(StringDecoder._se_v1("").intern(), currentTimeMillis);
        }
        EventCacheTask eventCacheTask = new EventCacheTask(eventName, extras, service,
                ReportUtil.typeName(format), currentTimeMillis);
        // The event is cached on the pool thread, not the caller's thread.
        TaskExecutor.thirdPool.execute(eventCacheTask);
    }

    /**
     * 高频上报接口
     */
    public void reportOnce(String service, String topic) {
        boolean isSwitchOpen = com.huawei.hms.scankit.p.ConfigLookup.b(service, topic);
        String tag = StringDecoder._se_v1("").intern();
        if (isSwitchOpen) {
            long lastTimestamp = com.huawei.hms.scankit.p.ConfigLookup.getLastReportTime(service, topic);
            long now = System.currentTimeMillis();
            // Within 30 000 ms of the last stored time, the call only logs. Otherwise the new time
            // is stored before reportAsync runs, so a repeat call right after is held back.
            if (now - lastTimestamp <= 30 * 1000L) {
                ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            } else {
                ReportLogger.d(tag, StringDecoder._se_v1("").intern());
                com.huawei.hms.scankit.p.ConfigLookup.setLastReportTime(service, topic, now);
                reportAsync(service, topic, AppContext.getAppId());
            }
        } else {
            ReportLogger.i(tag, StringDecoder._se_v1("").intern()
                    + service);
        }
    }

    public void reportAsync(String service, String topic, String appId) {
        // When ConfigLookup.a holds for the pair, the upload goes ahead only for one network type;
        // any other type is logged and the event is dropped.
        if (com.huawei.hms.scankit.p.ConfigLookup.a(service, topic)) {
            String networkType = NetworkTypeUtil.getNetworkType(context);
            if (!StringDecoder._se_v1("").intern().equals(networkType)) {
                String message = StringDecoder._se_v1("").intern() + networkType;
                ReportLogger.i(StringDecoder._se_v1("").intern(), message);
                return;
            }
        }
        BatchSendTask batchSendTask = new BatchSendTask(service, topic, appId);
        TaskExecutor.thirdPool.execute(batchSendTask);
    }
}
