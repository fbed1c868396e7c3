/*
 * Builds an analytics record whose constructor writes two fixed key-value pairs through the put
 * method inherited from HianalyticsBaseData, before any caller adds more fields.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class ReportData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public ReportData() {
        put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }
}
