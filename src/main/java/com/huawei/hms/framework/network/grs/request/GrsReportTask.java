/*
 * Builds one analytics event from a batch of GRS responses and sends it. The event holds the
 * report time and current network type, then the fields of one chosen main response: the first one
 * with HTTP 200, or else the last one in the list. Each other response becomes a JSON object
 * appended to the shared responseArray, and the whole array is attached as one string field. The
 * task changes both objects the caller passes in: the chosen response is removed from responses,
 * and responseArray grows.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.ReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class GrsReportTask implements Runnable {
    final Context context;
    final long reportTime;
    final ArrayList responses;
    final JSONArray responseArray;

    GrsReportTask(final long reportTime, final Context context, final ArrayList responses,
        final JSONArray responseArray) {
        this.reportTime = reportTime;
        this.context = context;
        this.responses = responses;
        this.responseArray = responseArray;
    }

    @Override
    public void run() {
        final HianalyticsBaseData reportData =
            new ReportData().put(StringDecoder._se_v1("").intern(), reportTime)
                .put(StringDecoder._se_v1("").intern(), (long) NetworkUtil.getNetworkType(context));
        // Set when a 200 response is found, so the fallback below runs only when none was found.
        boolean isHttpOkFound = false;
        Iterator iterator = responses.iterator();
        while (iterator.hasNext()) {
            GrsResponse response = (GrsResponse) iterator.next();
            if (response.isHttpOk()) {
                isHttpOkFound = true;
                reportData.put(ReportHelper.buildReportMap(response));
                // Removing the chosen response keeps it out of the loop below, so it is not
                // reported both as the main fields and in the array.
                iterator.remove();
                break;
            }
        }
        // 没有正确的响应码上报时，保留返回不正确的信息
        if (!isHttpOkFound && responses.size() > 0) {
            // With no 200 response, the last entry is taken. For example, with three failed
            // attempts the third becomes the main entry and the first two go into the array.
            GrsResponse response = (GrsResponse) responses.get(responses.size() - 1);
            reportData.put(ReportHelper.buildReportMap(response));
            responses.remove(response);
        }
        // Each remaining response is serialized through the same ReportHelper map used for the
        // main entry, so the array entries and the main fields share one layout.
        if (responses.size() > 0) {
            iterator = responses.iterator();
            while (iterator.hasNext()) {
                GrsResponse response = (GrsResponse) iterator.next();
                final JSONObject object = new JSONObject(ReportHelper.buildReportMap(response));
                responseArray.put(object);
            }
        }
        // The length check covers entries the caller may already have put in responseArray, so the
        // array is attached even when no response was left over here.
        if (responseArray.length() > 0) {
            final String report = responseArray.toString();
            reportData.put(StringDecoder._se_v1("").intern(), report);
        }
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            new JSONObject(reportData.get()));

        // The same map that was just logged is handed to the analytics helper as one event.
        HianalyticsHelper.getInstance().onEvent(reportData.get(), StringDecoder._se_v1("").intern());
    }
}
