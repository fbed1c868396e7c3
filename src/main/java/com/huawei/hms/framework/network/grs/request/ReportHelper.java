/*
 * Turns GrsResponse results into analytics report data. reportRequest queues a GrsReportTask
 * holding the responses, a timestamp, a JSON array and a context on HianalyticsHelper's report
 * executor. It does so only when the context and a non-empty list are given and HianalyticsHelper
 * allows reporting for that context. buildReportMap flattens one response into a map of code,
 * detail, host and timing fields.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {
    public static void reportRequest(ArrayList<GrsResponse> responses, long currentTimeMillis, JSONArray jsonArray, Context context) {
        // Returns without queuing anything on a null context, a null or empty list, or disabled
        // reporting.
        if (context == null || responses == null || responses.size() <= 0 || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        // The report task runs on the executor, not on the calling thread.
        HianalyticsHelper.getInstance().getReportExecutor().submit(new GrsReportTask(currentTimeMillis, context, responses, jsonArray));
    }

    static LinkedHashMap<String, String> buildReportMap(GrsResponse grsResponse) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = grsResponse.getException();
        String detailKey = StringDecoder._se_v1("").intern();
        String codeKey = StringDecoder._se_v1("").intern();
        // With an exception, the code key holds the code derived from it, the detail key holds its
        // simple class name, and an anonymized message is added; otherwise the keys hold the HTTP
        // code and the response error code.
        if (exception != null) {
            linkedHashMapPack.put(codeKey, ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(detailKey, exception.getClass().getSimpleName());
            linkedHashMapPack.put(StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(exception.getMessage()));
        } else {
            linkedHashMapPack.put(codeKey, grsResponse.getHttpCode());
            linkedHashMapPack.put(detailKey, grsResponse.getErrorCode());
        }
        // A malformed or null URL only drops the host entry and is logged; the map is still built
        // and returned.
        try {
            linkedHashMapPack.put(StringDecoder._se_v1("").intern(), new URL(grsResponse.getUrl()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        // The update and valid times are the wall-clock start and end that the request tasks stamp
        // on each response.
        linkedHashMapPack.put(StringDecoder._se_v1("").intern(), grsResponse.getUpdateTime());
        linkedHashMapPack.put(StringDecoder._se_v1("").intern(), grsResponse.getValidTime());
        linkedHashMapPack.put("", grsResponse.getStartTime());
        return linkedHashMapPack.getAll();
    }
}
