/*
 * Reports events and report requests for one named service. The constructor creates the service's
 * ConfigGroup and registers it in CacheHolder under the same name, so configs set later through
 * setPrimaryConfig and setSecondaryConfig land in that shared group. onEvent checks the content,
 * the event type and the extra parameters before it hands the event to EventReporter. onReport
 * passes its request on with no checks.
 */
package com.huawei.hms.scankit.p;

import org.json.JSONObject;
import com.huawei.hms.scankit.support.InputChecker;
import com.huawei.hms.scankit.support.EventReporter;
import com.huawei.hms.scankit.support.CacheHolder;
import android.text.TextUtils;

import com.huawei.hms.scankit.support.ReportLogger;
import com.huawei.hms.scankit.support.LogPrefix;
import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public class ReportSession {

    public String service;

    public ConfigGroup configs;

    public ReportSession(String key) {
        this.service = key;
        this.configs = new ConfigGroup(key);
        CacheHolder.getInstance().putGroup(this.service, this.configs);
    }

    /**
     * A null record clears the secondary config and logs a warning, and canReport then refuses
     * type 1 events.
     */
    public void setSecondaryConfig(ReportConfig record) {
        String message = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.service;
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, message);
        if (record == null) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            this.configs.setSecondary(null);
            return;
        }
        this.configs.setSecondary(record);
    }

    /**
     * Works like setSecondaryConfig, but for the primary config, which type 0 events use.
     */
    public void setPrimaryConfig(ReportConfig record) {
        String message = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.service;
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, message);
        if (record == null) {
            this.configs.setPrimary(null);
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        this.configs.setPrimary(record);
    }

    public void onEvent(int type, String content, LinkedHashMap<String, String> params) {
        LinkedHashMap<String, String> extras;
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.d(tag, StringDecoder._se_v1("").intern(), new Object[]{this.service, Integer.valueOf(type)});
        String separator = StringDecoder._se_v1("").intern();
        // The event is dropped when InputChecker.isNotOverLimit returns true for the content or
        // when canReport refuses the type. Both paths log the service and the type.
        if (InputChecker.isNotOverLimit(content) || !canReport(type)) {
            ReportLogger.w(tag, LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.service + separator + type);
            return;
        }
        // Params that fail the size check do not drop the event: the extras are discarded and an
        // empty JSONObject is sent instead.
        if (!InputChecker.checkMapSize(params)) {
            ReportLogger.w(tag, LogPrefix.newBuilder(StringDecoder._se_v1("").intern()) + this.service + separator + type);
            extras = null;
        } else {
            extras = params;
        }
        EventReporter.getInstance().reportWithExtras(this.service, type, content, extras == null ? new JSONObject() : new JSONObject(extras));
    }

    /**
     * Type 2 depends only on the service name matching a fixed value, and no config is consulted.
     * Types 0, 1 and 3 need a config with a non-empty collector URL. Any other type finds no
     * config and is refused.
     */
    private boolean canReport(int type) {
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (type == 2) {
            if (StringDecoder._se_v1("").intern().equals(this.service)) {
                return true;
            }
            message = StringDecoder._se_v1("").intern();
        } else {
            ReportConfig record = getConfig(type);
            if (record != null && !TextUtils.isEmpty(record.getCollectorUrl())) {
                return true;
            }
            message = StringDecoder._se_v1("").intern() + type;
        }
        ReportLogger.w(tag, message);
        return false;
    }

    private ReportConfig getConfig(int type) {
        if (type == 0) {
            return this.configs.getPrimary();
        }
        if (type == 1) {
            return this.configs.getSecondary();
        }
        if (type == 2) {
            return this.configs.c();
        }
        if (type != 3) {
            return null;
        }
        return this.configs.d();
    }

    /**
     * Unlike onEvent, no content, type or config check is made here.
     */
    public void onReport(int type) {
        ReportLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new Object[]{this.service, Integer.valueOf(type)});
        EventReporter.getInstance().report(this.service, type);
    }
}
