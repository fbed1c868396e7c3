/*
 * Builds one scan event for usage reporting. The constructor stamps the info map with a formatted
 * current time, a random UUID and the request id. setScanResults records the result count and the
 * type labels. getAndroidVersion marks a start time, and getVersionName later logs the count,
 * elapsed time and types through UsageReporter and then resets the scan fields.
 */
package com.huawei.hms.scankit.support;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class ScanEventReport extends DeviceInfoCollector {
    /**
     * -1001 means no result count has been recorded; reset restores it after each successful log.
     */
    private int resultCount = -1001;
    protected String scanType = defaultLabel;
    protected String scanTypeForm = defaultDescription;

    public ScanEventReport(Bundle params, String requestId) {
        super(params, DynamicModuleInitializer.getContext().getApplicationContext());
        LinkedHashMap<String, String> linkedHashMap = this.infoMap;
        String format = new UtcDateFormat(this, StringDecoder._se_v1("").intern()).format(Long.valueOf(System.currentTimeMillis()));
        linkedHashMap.put(StringDecoder._se_v1("").intern(), format);
        this.infoMap.put(StringDecoder._se_v1("").intern(), UUID.randomUUID().toString());
        this.infoMap.put(StringDecoder._se_v1("").intern(), requestId);
    }

    private void reset() {
        this.resultCount = -1001;
        this.scanType = defaultLabel;
        this.scanTypeForm = defaultDescription;
    }

    public void setScanResults(HmsScan[] results) {
        // A null array leaves the count unchanged, and an empty array sets it to 0. With several
        // results, the type fields end up holding the last result's labels.
        if (results != null) {
            this.resultCount = results.length;
            for (HmsScanBase base : results) {
                this.scanType = getLabel(base.scanType);
                this.scanTypeForm = getDescription(base.scanTypeForm);
            }
        }
    }

    public void getAndroidVersion() {
        this.updateTime = System.currentTimeMillis();
    }

    public void getVersionName() {
        String tag = StringDecoder._se_v1("").intern();
        try {
            // When isSecureSettingOn is false, nothing is logged and the fields are not reset.
            if (!isSecureSettingOn()) {
                return;
            }
            ReportMap map = new ReportMap(this);
            map.put(StringDecoder._se_v1("").intern(), String.valueOf(this.resultCount));
            // Milliseconds since getAndroidVersion last set updateTime.
            map.put(StringDecoder._se_v1("").intern(), String.valueOf(System.currentTimeMillis() - this.updateTime));
            map.put(StringDecoder._se_v1("").intern(), this.scanType);
            map.put(StringDecoder._se_v1("").intern(), this.scanTypeForm);
            UsageReporter.getInstance().log(StringDecoder._se_v1("").intern(), map);
            // Runs only after a successful log. If an exception skips it, the fields stay as they
            // were for a later attempt.
            reset();
        } catch (NullPointerException e) {
            com.huawei.hms.scankit.util.LogUtil.e(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e2) {
            com.huawei.hms.scankit.util.LogUtil.e(tag, StringDecoder._se_v1("").intern());
        }
    }

    public void setResultCount(int placeCount) {
        this.resultCount = placeCount;
    }
}
