/*
 * Runs one file download on an AsyncTask background thread. doInBackground registers the task with
 * TaskManager, then saveToFile opens a file in the download directory and downloadTo streams the
 * HTTPS response into it. Progress and final states are posted as DownloadInfo messages through a
 * Handler to UiHandler, which turns them into intents for NotifyManager and launches the installer
 * after a verified download. cancelDownload disconnects the shared connection from another thread
 * and sets the cancelled flag, so the broken read is reported as cancelled instead of failed.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;
import com.huawei.updatesdk.framework.support.context.AppContextProvider;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.io.FileUtils;
import com.huawei.updatesdk.notify.NotifyManager;
import com.huawei.updatesdk.task.TaskManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

    private DownloadInfo taskInfo;

    /**
     * Written by the cancel thread; downloadTo reads it to choose status 3 instead of 5.
     */
    private boolean cancelled = false;

    private String packageName;

    /**
     * Shared between the download thread and the thread started by cancelDownload.
     */
    private HttpsURLConnection connection;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the task, so
     * UiHandler runs there.
     */
    private Handler handler = new DownloadTask.UiHandler();

    public DownloadTask(DownloadInfo downloadInfo) {
        taskInfo = downloadInfo;
        // packageName stays null when the info has an empty package name.
        if (!TextUtils.isEmpty(downloadInfo.getPackageName())) {
            this.packageName = downloadInfo.getPackageName();
        }
    }

    /**
     * The status argument is stored as progress; downloadTo passes the byte count read so far, not
     * a percentage.
     */
    private void sendStatus(int status, long fileSize, String packageName, int what) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setProgress(status);
        downloadInfo.setTotalSize(fileSize);
        downloadInfo.setPackageName(packageName);

        // the handler is cleared once the task is detached
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(what, downloadInfo));
    }

    /**
     * Returns without creating any file when the info is null or has no URL.
     */
    private void saveToFile(DownloadInfo downloadInfo, String path) {
        final String strBegin = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getUrl())) {
            return;
        }
        String filePath = path + StringDecoder._se_v1("").intern();
        File file = new File(filePath);
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            boolean result = downloadTo(downloadInfo, outputStream, filePath);
            // On any unsuccessful download, the whole download directory is deleted, including the
            // partial file.
            if (!result) {
                FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        } catch (FileNotFoundException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern() + e.toString());
        } catch (Exception e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            // downloadTo may already have closed this stream through its buffered wrapper; a
            // second close on a FileOutputStream has no effect.
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    UpdateLog.error(tag, strBegin);
                }
            }
        }
    }

    /**
     * Each stream is closed in its own try block, so a failure closing the input still lets the
     * output close; null streams are skipped.
     */
    private void closeStreams(InputStream inputStream, OutputStream outputStream) {
        final String tag = StringDecoder._se_v1("").intern();
        final String strBegin = StringDecoder._se_v1("").intern();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                UpdateLog.error(tag, strBegin + e.toString());
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                UpdateLog.error(tag, strBegin + e.toString());
            }
        }
    }

    /**
     * Returns true only when the byte count equals the expected total and the file digest matches
     * the expected hash; every outcome removes the task and disconnects.
     */
    private boolean downloadTo(DownloadInfo downloadInfo, OutputStream outputStream, String temPath) {
        final String tag = StringDecoder._se_v1("").intern();
        final String strBegin = StringDecoder._se_v1("").intern();
        int currentSize = 0;
        long totalSize = -1;
        boolean result = false;
        InputStream inputStream = null;
        OutputStream bufferOutputStream = null;
        String packageName = "";
        try {
            // Kept in the field so cancelDownload can disconnect it; a null connection returns
            // false, but the finally block still reports status 5.
            connection = ConnectionFactory.getInstance().openConnection(downloadInfo.getUrl());
            if (connection == null) {
                return result;
            }

            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only 200 and 206 are read; any other code falls through to the finally block and is
            // reported as failed.
            if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                // The expected size comes from the DownloadInfo, not from response headers.
                totalSize = downloadInfo.getTotalSize();

                inputStream = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
                bufferOutputStream = new BufferedOutputStream(outputStream, 8 * 1024);
                byte[] buffer = new byte[1024 * 8];
                int len = -1;
                // Starting at 0 makes the first chunk always report progress.
                long startTime = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    bufferOutputStream.write(buffer, 0, len);
                    currentSize += len;
                    // progress is reported at most once per second
                    if (Math.abs(System.currentTimeMillis() - startTime) > 1000) {
                        startTime = System.currentTimeMillis();
                        // A download that has just reached the exact total gets no progress
                        // message, because its final state is sent as 4 instead.
                        if (currentSize != totalSize) {
                            sendStatus(currentSize, totalSize, this.packageName, 2);
                        }
                    }
                }

                // Closing flushes buffered bytes to the file before it is hashed; nulling the
                // streams keeps the finally block from closing them again.
                closeStreams(inputStream, bufferOutputStream);
                inputStream = null;
                bufferOutputStream = null;

                // Example: totalSize 5000, 5000 bytes read and a hash equal to the digest ignoring
                // case gives true; a totalSize of -1 or 0 always gives false.
                result = currentSize == totalSize && totalSize > 0
                        && !TextUtils.isEmpty(downloadInfo.getHash())
                        && (downloadInfo.getHash().equalsIgnoreCase(
                        FileUtils.digestFile(temPath, StringDecoder._se_v1("").intern())));
                if (result) {
                    sendStatus(currentSize, totalSize, this.packageName, 4);
                }
            }
        } catch (Exception e) {
            UpdateLog.error(tag, strBegin + e.toString());
        } finally {
            if (!result) {
                packageName = this.packageName;
                // currentSize and totalSize are sent as they stood when the loop or connection
                // stopped.
                int status = this.cancelled ? 3 : 5;
                sendStatus(currentSize, totalSize, packageName, status);
            }
            closeStreams(inputStream, bufferOutputStream);
            TaskManager.getTasks().remove(this);
            disconnect();
        }
        return result;
    }

    private void disconnect() {
        if (null != this.connection) {
            this.connection.disconnect();
        }
    }

    /**
     * Returns an empty string when the storage path is empty or the directory cannot be created.
     */
    private static String getDownloadDir() {
        String dir = AppContextProvider.getInstance().getStoragePath();
        if (!TextUtils.isEmpty(dir)) {
            dir = dir + StringDecoder._se_v1("").intern();
            File file = new File(dir);
            if (file.exists() || file.mkdirs()) {
                return dir;
            }
        }
        return "";
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The task is registered before the download starts; downloadTo removes it again on every
        // path.
        TaskManager.addTask(this);
        saveToFile(taskInfo, getDownloadDir());
        return null;
    }

    /**
     * The work runs on a new thread, so the call returns at once; disconnecting makes a blocked
     * read in downloadTo throw, which leads to status 3.
     */
    public void cancelDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If no connection is open yet, the flag stays false and only the directory is
                // cleared.
                if (null != connection) {
                    cancelled = true;
                    connection.disconnect();
                }
                // 清空下载目录文件夹
                FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        }).start();
    }

    /**
     * Afterwards sendStatus drops every status update.
     */
    public void detach() {
        this.handler = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelDownload();
    }

    // what: 2 progress, 3 cancelled, 4 verified, 5 failed
    private static class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages without a DownloadInfo payload are ignored.
            if (!(msg.obj instanceof DownloadInfo)) {
                return;
            }
            DownloadInfo downloadInfo = (DownloadInfo) msg.obj;

            Intent intent = new Intent();
            SafeIntent safeIntent = SafeIntent.wrap(intent);
            switch (msg.what) {
                // Progress: the total size and the byte count are added as long extras and passed
                // to notifyStart.
                case 2:
                    long fileSize = downloadInfo.getTotalSize();
                    final String cont = StringDecoder._se_v1("").intern();
                    intent.putExtra(cont, fileSize);

                    long ct = downloadInfo.getProgress();
                    final String ct1 = StringDecoder._se_v1("").intern();
                    intent.putExtra(ct1, ct);

                    NotifyManager.getInstance().notifyStart(safeIntent);
                    break;
                case 4:
                    // The installer gets the path of the downloaded file inside the download
                    // directory.
                    InstallLauncher.launchInstaller(AppContextProvider.getInstance().getContext(),
                            getDownloadDir() + StringDecoder._se_v1("").intern(), downloadInfo.getPackageName());
                    // the final state is reported as well
                case 3:
                case 5:
                    // Codes 3, 4 and 5 all put the message code in a bundle and call notifyCancel.
                    Bundle bundle = new Bundle();
                    final String key = StringDecoder._se_v1("").intern();
                    bundle.putInt(key, msg.what);
                    intent.putExtras(bundle);
                    NotifyManager.getInstance().notifyCancel(safeIntent);
                    break;
                default:
                    break;
            }

        }
    }
}
