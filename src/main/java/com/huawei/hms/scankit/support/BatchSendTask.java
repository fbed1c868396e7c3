/*
 * Flushes cached report data for one app and device: when ScanCheck.isCacheExpired is true it
 * swaps in a default device ID, loads the cached ReportData lists grouped by a combined key, hands
 * each list to a BatchUploader, then clears the matching preference entries. Clearing runs only
 * after every list has been dispatched. An empty cache returns before any clearing or key refresh.
 * On expiry the task finally refreshes the WorkKeyStore and writes the current token back to
 * TokenStore.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BatchUploader;
import com.huawei.hms.scankit.p.TokenStore;
import com.huawei.hms.scankit.p.ReportUtil;
import android.content.Context;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class BatchSendTask implements Task {

    public String appId;
    public String deviceId;
    public String endpoint;
    public Context context;

    public BatchSendTask(String appId, String deviceId, String endpoint) {
        this.context = AppContext.getContext();
        this.appId = appId;
        this.deviceId = deviceId;
        this.endpoint = endpoint;
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.i(tag, StringDecoder._se_v1("").intern());

        boolean isArgumentsEmpty = ScanCheck.isCacheExpired(context);
        String defaultStr = StringDecoder._se_v1("").intern();
        if (isArgumentsEmpty) {
            ReportLogger.i(tag, StringDecoder._se_v1("").intern());
            // Overwriting the field makes both the load below and the check before clearing use
            // the default ID, which then selects the branch that passes no joinKey prefix.
            this.deviceId = defaultStr;
        }

        Map<String, List<ReportData>> cachedData = ConfigLoader.loadMergedConfigs(context, appId, deviceId);
        // Returning here also skips the clearing and the expiry refresh at the end.
        if (cachedData.size() == 0) {
            ReportLogger.d(tag, StringDecoder._se_v1("").intern(), appId, deviceId);
            return;
        }

        for (Map.Entry<String, List<ReportData>> entry : cachedData.entrySet()) {
            dispatchBatch(entry.getKey(), entry.getValue());
        }

        if (defaultStr.equals(deviceId)) {
            PrefsStore.clearKeys(context, StringDecoder._se_v1("").intern(), new String[0]);
            PrefsStore.clearKeys(context, StringDecoder._se_v1("").intern(), new String[0]);
        } else {
            // Outside the default case, only entries under the appId/deviceId key built by joinKey
            // are cleared, in both preference groups.
            String prefixStr = ReportUtil.joinKey(appId, this.deviceId);
            PrefsStore.clearKeys(context, StringDecoder._se_v1("").intern(), prefixStr);
            PrefsStore.clearKeys(context, StringDecoder._se_v1("").intern(), prefixStr);
        }

        if (isArgumentsEmpty) {
            ReportLogger.i(tag, StringDecoder._se_v1("").intern());
            WorkKeyStore.getInstance().refresh();
            String currentToken = TokenStore.instance.getToken();
            TokenStore.instance.setToken(currentToken);
        }
    }

    private void dispatchBatch(String param, List<ReportData> list) {
        // The map key is split back into two halves, which the upload uses as service and version.
        Pair<String, String> splitRes = ReportUtil.splitKey(param);
        String service = splitRes.first;
        String version = splitRes.second;
        new BatchUploader(list, service, version, endpoint).send();
    }
}
