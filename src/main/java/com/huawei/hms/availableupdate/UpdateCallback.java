/*
 * Receives download status codes with byte progress and file, and check results.
 */
package com.huawei.hms.availableupdate;

import java.io.File;

public interface UpdateCallback {
    void onDownloadStatus(int code, int currentBytes, int totalBytes, File file);

    void onCheckResult(int code, UpdateResult result);
}
