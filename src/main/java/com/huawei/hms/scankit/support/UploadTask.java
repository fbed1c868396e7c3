/*
 * Sends a report payload to an endpoint once, with headers built from the app ID, channel and
 * event type, and logs the result at debug level on success. Any status other than 200 hands the
 * pending report data to a new DataReportTask on TaskExecutor.thirdPool instead of resending here.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.HttpSender;
import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class UploadTask implements Task {
    public byte[] payload;

    public String endpoint;

    public String appId;

    public String channel;

    public String eventType;

    public List<ReportData> pendingData;

    public UploadTask(byte[] payload, String endpoint, String appId, String channel,
            String eventType, List<ReportData> pendingData) {
        // The payload is cloned so later changes to the caller's array do not alter what is sent;
        // a null payload throws here.
        this.payload = payload.clone();
        this.endpoint = endpoint;
        this.appId = appId;
        this.channel = channel;
        this.eventType = eventType;
        this.pendingData = pendingData;
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, StringDecoder._se_v1("").intern());

        Map<String, String> map = buildHeaders();
        HttpResponse response = HttpSender.send(endpoint, payload, map, StringDecoder._se_v1("").intern());
        int statusCode = response.getStatusCode();

        // Only exactly 200 counts as success; other 2xx codes also take the retry path.
        if (statusCode != 200) {
            scheduleRetry();
            return;
        }

        String format = LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(eventType).toString();
        ReportLogger.d(tag, format, channel, appId, statusCode);
    }

    private Map<String, String> buildHeaders() {
        return ScanResultBuilder.buildParams(appId, channel, eventType);
    }

    private void scheduleRetry() {
        DataReportTask dataReportTask = new DataReportTask(pendingData, appId, eventType, channel);
        TaskExecutor.thirdPool.execute(dataReportTask);
    }
}
