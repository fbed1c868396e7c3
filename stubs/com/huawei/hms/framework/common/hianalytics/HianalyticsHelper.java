// Stand-in for the HiAnalytics reporting channel of HMS Core (an analytics service on the phone):
// reporting is off here, so events are not sent; the report executor still runs the tasks handed to it.
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HianalyticsHelper() {}

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return false;
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
    }
}
