/*
 * Sends a batch of report records for one app and event type. report looks up a collector address
 * for the event type, may store the records in a preferences-backed cache, and builds a payload.
 * With no payload, the raw records go to a DataReportTask on one pool; otherwise the payload is
 * turned into JSON, deflated and handed to an UploadTask on another pool. Failures are logged
 * instead of thrown, and they yield an empty string or an empty byte array that report checks.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.IoUtil;
import com.huawei.hms.scankit.p.ReportUtil;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {
    public String appId;

    public String eventType;

    public String token;

    /**
     * Passed to the payload builder, the cache writer and whichever task report starts.
     */
    public List<ReportData> records;

    public String channel;

    public Reporter(String appId, String type, String token, List<ReportData> records, String channel) {
        this.appId = appId;
        this.eventType = type;
        this.token = token;
        this.records = records;
        this.channel = channel;
    }

    /**
     * Returns an empty string when no collector address is configured or when eventType matches
     * none of the three known types. Otherwise the matching template has a marker replaced by the
     * configured address.
     */
    private String substitute(String appId, String eventType) {
        String url = com.huawei.hms.scankit.p.ConfigLookup.getCollectorUrl(appId, eventType);
        if (TextUtils.isEmpty(url)) {
            Object[] objs = {appId, eventType};
            String tag = StringDecoder._se_v1("").intern();
            String info =
                StringDecoder._se_v1("").intern();
            ReportLogger.d(tag, info, objs);
            return "";
        }
        String baseUrl = "";
        if (StringDecoder._se_v1("").intern().equals(eventType)) {
            baseUrl = StringDecoder._se_v1("")
                .intern().replace(StringDecoder._se_v1("").intern(), url);
        } else if (StringDecoder._se_v1("").intern().equals(eventType)) {
            baseUrl = StringDecoder._se_v1("")
                .intern().replace(StringDecoder._se_v1("").intern(), url);
        } else if (StringDecoder._se_v1("").intern().equals(eventType)) {
            baseUrl = StringDecoder._se_v1("")
                .intern().replace(StringDecoder._se_v1("").intern(), url);
        }
        return baseUrl;
    }

    /**
     * An empty array tells report that encoding failed: the payload gave no JSON, the charset was
     * unsupported, or building the JSON threw. A good body is the encoded text passed through
     * IoUtil.deflate.
     */
    private byte[] encodeBody(PayloadBuilder scanResult) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            JSONObject jsonString = scanResult.toJson();
            if (jsonString == null) {
                String info =
                    StringDecoder._se_v1("").intern();
                ReportLogger.e(tag, info);
                return new byte[0];
            }
            String body = jsonString.toString();
            byte[] result = body.getBytes(StringDecoder._se_v1("").intern());
            return IoUtil.deflate(result);
        } catch (JSONException exception) {
            String info = StringDecoder._se_v1("").intern();
            ReportLogger.e(tag, info);
        } catch (UnsupportedEncodingException exception) {
            String info = StringDecoder._se_v1("").intern();
            ReportLogger.e(tag, info);
        }
        return new byte[0];
    }

    /**
     * A record whose encrypted JSON cannot be built is logged and left out, so the array can be
     * shorter than records.
     */
    private JSONArray buildRecordArray() {
        JSONArray recordArray = new JSONArray();
        Iterator recordsIt = records.iterator();

        while (recordsIt.hasNext()) {
            ReportData event = (ReportData) recordsIt.next();
            try {
                JSONObject eventJson = event.toEncryptedJson();
                recordArray.put(eventJson);
            } catch (JSONException exception) {
                String tag = StringDecoder._se_v1("")
                    .intern();
                String info =
                    StringDecoder._se_v1("").intern();
                ReportLogger.i(tag, info);
            }
        }
        return recordArray;
    }

    private void saveToCache() {
        Context applicationContext = AppContext.getContext();
        String cacheFilePath = StringDecoder._se_v1("").intern();
        // The size limit is 5 * 1024 * 1024 = 5,242,880 bytes, and past it new records are not
        // cached.
        boolean cacheTooLarge = ScanCheck.isFileTooLarge(applicationContext, cacheFilePath, 5 * 1024 * 1024);
        String logTag = StringDecoder._se_v1("").intern();
        if (cacheTooLarge) {
            String logInfo = StringDecoder._se_v1("").intern();
            ReportLogger.i(logTag, logInfo);
            return;
        }

        JSONArray recordArray = buildRecordArray();
        // The key is built from appId, eventType and channel, and the records are stored under it
        // as a JSON array string.
        String appEventType = ReportUtil.joinKey(appId, eventType, channel);
        StringBuilder cacheLogBuilder = new StringBuilder();
        String cacheFileLogString = StringDecoder._se_v1("").intern();
        cacheLogBuilder.append(cacheFileLogString).append(appEventType);
        ReportLogger.i(logTag, cacheLogBuilder.toString());
        PrefsStore.putString(AppContext.getContext(), cacheFilePath, appEventType, recordArray.toString());
    }

    private PayloadBuilder createRequest() {
        return ScanResultBuilder.createScanResult(records, appId, eventType, channel, token);
    }

    public void report() {
        String url = substitute(appId, eventType);
        String tag;
        String info;
        // An empty address ends the report, except for one event type, which goes on to the cache
        // and task steps with an empty url.
        if (TextUtils.isEmpty(url) && !StringDecoder._se_v1("").intern().equals(eventType)) {
            tag = StringDecoder._se_v1("").intern();
            info = StringDecoder._se_v1("").intern();
            ReportLogger.e(tag, info);
            return;
        }

        // Two specific app ids skip the cache. All other app ids have their records stored before
        // any send is attempted.
        if (!(StringDecoder._se_v1("").intern().equals(appId)
            || StringDecoder._se_v1("").intern().equals(appId))) {
            saveToCache();
        }

        PayloadBuilder scanResult = createRequest();
        // Without a payload, the records go to a DataReportTask on thirdPool instead of being
        // uploaded.
        if (scanResult == null) {
            DataReportTask reportTask = new DataReportTask(records, appId, channel, eventType);
            TaskExecutor.thirdPool.execute(reportTask);
            return;
        }

        byte[] body = encodeBody(scanResult);
        // Zero bytes is the failure result of encodeBody, so nothing is uploaded in that case.
        if (body.length == 0) {
            tag = StringDecoder._se_v1("").intern();
            info = StringDecoder._se_v1("").intern();
            ReportLogger.e(tag, info);
        } else {
            UploadTask uploadTask = new UploadTask(body, url, appId, eventType, channel, records);
            TaskExecutor.fourthPool.execute(uploadTask);
        }
    }
}
