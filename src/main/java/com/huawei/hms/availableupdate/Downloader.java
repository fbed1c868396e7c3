/*
 * Contract for fetching a URL into a stream between two offsets and returning the HTTP status
 * code.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public interface Downloader {
    int download(String url, OutputStream out, int start, int end, Context context) throws IOException, DownloadException;

    void cancel();

    void close();
}
