/*
 * Downloads the file at an entry's iconUrl into filePath, after a rate check kept per package name
 * in DataManager's rateStore. checkRateLimit both tests and records, because every call reads and
 * then saves the count and the window start.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.entity.PolicyConfig;
import com.getui.gtc.storage.db.DataManager;

import java.io.File;

/**
 * <p>下载工具类</p>
 */
public final class DownloadHelper {

    public static void downloadFile(PolicyConfig.Entry entry, String filePath) throws Exception {
        // A limited entry fails before any network request is made.
        if (checkRateLimit(entry)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        Request request = new Request.Builder()
                .url(entry.iconUrl)
                .method(StringDecoder._se_v1("").intern())
                .build();
        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        if (response.body() == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        File policy = new File(filePath);
        // The body is written straight into the target file path.
        response.body().file(policy);
    }

    /**
     * 限流检测
     */
    private static boolean checkRateLimit(PolicyConfig.Entry entry) {
        // Stays true unless a branch below lets the call through. Count 0 to 9 within an hour is
        // allowed and incremented, so after ten allowed calls count is 10. The eleventh call sets
        // count to -1 and is refused, and calls stay refused until more than an hour after that
        // moment, when count restarts at 0.
        boolean limited = true;

        int count = DataManager.getInstance().rateStore.getCount(entry.packageName);
        long timestamp = DataManager.getInstance().rateStore.getTime(entry.packageName);
        long now = System.currentTimeMillis();
        if (count >= 10) {
            count = -1;
            timestamp = now;
        } else {
            // The window is measured from the stored timestamp, which moves only on a reset and
            // not on each increment.
            long diff = now - timestamp;
            if (count < 0) {
                if (diff > 60 * 60 * 1000) {
                    count = 0;
                    timestamp = now;
                    limited = false;
                }
            } else {
                if (diff > 60 * 60 * 1000) {
                    count = 0;
                    timestamp = now;
                    limited = false;
                } else {
                    count += 1;
                    limited = false;
                }
            }
        }
        // State is saved even when the call is refused, which records the switch into the blocked
        // count -1.
        DataManager.getInstance().rateStore.save(entry.packageName, timestamp, count);
        return limited;
    }

}
