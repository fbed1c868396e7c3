/*
 * Downloads an update package to local storage and reports its progress and outcome to an
 * UpdateCallback as numeric status codes. request checks the result, the storage state, the target
 * directory and the free space, then calls download. download uses UpdateRecord to decide whether
 * to start over, reuse an existing file, or resume, and streams the body through a
 * RandomAccessFileOutputStream that saves and reports progress. Outcomes reach the callback
 * through notifyStatus, with a DownloadException turned into 2101. cancel clears the callback
 * first, so later reports are dropped.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class DownloadRequester implements UpdateRequester {


    /**
     * Application context, so the requester does not keep the caller's context alive.
     */
    public final Context context;
    public final Downloader downloader;
    /**
     * Read and written only inside the synchronized setCallback and notifyStatus; while it is
     * null, status reports are dropped.
     */
    public UpdateCallback callback;
    public final UpdateRecord record;
    /**
     * Target package file, set in request and passed with every status report; it is null until
     * request resolves it.
     */
    public File file;

    public DownloadRequester(Context ctx) {
        this.downloader = new HttpDownloader();
        this.record = new UpdateRecord();
        this.context = ctx.getApplicationContext();
    }

    /**
     * Wraps the file in a stream that keeps a running byte count and saves it under key on each
     * report.
     */
    public final RandomAccessFileOutputStream createOutputStream(final File file, final int total, final String key)
            throws IOException {
        return new RandomAccessFileOutputStream(file, total) {
            // The count starts from the value saved in the record, so a resumed download reports
            // absolute progress rather than bytes written in this session.
            public int bytesWritten = DownloadRequester.this.record.getAttemptCount();
            public long lastReportTime = 0L;

            @Override
            public void write(byte[] buffer, int off, int len) throws IOException {
                super.write(buffer, off, len);
                bytesWritten += len;
                // Past 209715200 bytes (200 MiB), no progress is saved or reported, although the
                // bytes are still written.
                if (bytesWritten > 209715200) {
                    return;
                }
                // Progress is reported at most once a second, and once more when all bytes are written
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastReportTime) > 1000L) {
                    lastReportTime = now;
                    reportProgress(bytesWritten);
                }
                // The last write can report twice if a second has also passed, once above and once
                // here; e.g. total 1000 with the count reaching 1000 after 1.5 s.
                if (bytesWritten == total) {
                    reportProgress(bytesWritten);
                }
            }

            public final void reportProgress(int currentBytes) {
                // Saving the count in the record is what lets a later download seek to this offset
                // and resume.
                DownloadRequester.this.record.setAttemptCount(DownloadRequester.this.getContext(), currentBytes, key);
                DownloadRequester.this.notifyStatus(2100, currentBytes, total);
            }
        };
    }

    @Override
    public void cancel() {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Clears the callback before stopping the downloader, so any reports from a download still
        // running, including the cancellation code, are dropped.
        setCallback((UpdateCallback) null);
        downloader.cancel();
    }

    public final synchronized void notifyStatus(int code, int currentBytes, int totalBytes) {
        if (callback != null) {
            callback.onDownloadStatus(code, currentBytes, totalBytes, file);
        }
    }

    public final synchronized void setCallback(UpdateCallback listener) {
        this.callback = listener;
    }

    @Override
    public void request(UpdateCallback listener, UpdateResult result) {
        // A null listener is rejected up front; every later failure in request and download is
        // reported through it, not thrown.
        Checker.checkNonNull(listener, StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        setCallback(listener);
        // Each check below reports one code and stops: 2201 for a bad result, name or directory,
        // 2204 for unusable storage or no local file, and 2203 for too little space.
        if(result == null || !result.isValid()) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyStatus(2201, 0, 0);
            return;
        }
        String state = Environment.getExternalStorageState();
        if(!StringDecoder._se_v1("").intern().equals(state)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyStatus(2204, 0, 0);
            return;
        }
        String directory = result.packageName;
        if(TextUtils.isEmpty(directory)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyStatus(2201, 0, 0);
            return;
        }
        file = UpdateProvider.getLocalFile(context, directory + StringDecoder._se_v1("").intern());
        if(file == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyStatus(2204, 0, 0);
            return;
        }
        File dir = file.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory decides that
        // case.
        if(dir == null || !dir.mkdirs() && !dir.isDirectory()) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyStatus(2201, 0, 0);
            return;
        }
        // At least three times the package size must be free
        long available = dir.getUsableSpace();
        // E.g. a 50000000-byte package needs at least 150000000 usable bytes in the directory.
        if(available < result.size * 3) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyStatus(2203, 0, 0);
            return;
        }
        try {
            // DownloadException is the only failure turned into 2101 here; download reports
            // IOExceptions itself.
            download(result);
        } catch (DownloadException ex) {
            HMSLog.w(tag, StringDecoder._se_v1("").intern());
            notifyStatus(2101, 0, 0);
        }
    }

    public void download(UpdateResult result) throws DownloadException {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        int code;
        RandomAccessFileOutputStream writer = null;
        try {
            String key = result.packageName;
            if (TextUtils.isEmpty(key)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyStatus(2201, 0, 0);
                return;
            }
            record.load(getContext(), key);
            // A record that does not match this URL, size and hash is reset, and writing starts
            // from the beginning of the file.
            if(!record.matches(result.url, result.size, result.sha256)) {
                record.setInfo(result.url, result.size, result.sha256);
                writer = createOutputStream(file, result.size, key);
            } else if (record.getAttemptCount() == record.getVersionCode()) {
                if (FileUtil.verifyHash(result.sha256, file)) {
                    notifyStatus(2000, 0, 0);
                    return;
                } else {
                    record.setInfo(result.url, result.size, result.sha256);
                    writer = createOutputStream(file, result.size, key);
                }
            } else {
                // Resume a partial download
                writer = createOutputStream(file, result.size, key);
                writer.seek(record.getAttemptCount());
            }
            // The two record counts are passed as the start and end of the range to fetch.
            code = downloader.download(result.url, writer, record.getAttemptCount(), record.getVersionCode(),
                    context);
            // Only 200 and 206 are accepted, and success still depends on the SHA-256 of the whole
            // file, which reports 2000 or 2202.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + code);
                notifyStatus(2201, 0, 0);
                return;
            } else {
                if (!FileUtil.verifyHash(result.sha256, file)) {
                    notifyStatus(2202, 0, 0);
                } else {
                    notifyStatus(2000, 0, 0);
                }
            }


        } catch (IOException ex) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + ex.getMessage());
            notifyStatus(2201, 0, 0);
        } finally {
            // Runs on every path, including early returns and a DownloadException, so the
            // connection and the file are released.
            downloader.close();
            IOUtils.closeQuietly(writer);
        }
    }
    public Context getContext() {
        return context;
    }
}
