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


    public final Context a;
    public final Downloader b;
    public UpdateCallback d;
    public final UpdateRecord c;
    public File e_3;

    public DownloadRequester(Context ctx) {
        this.b = new HttpDownloader();
        this.c = new UpdateRecord();
        this.a = ctx.getApplicationContext();
    }

    public final RandomAccessFileOutputStream a(final File file, final int total, final String key)
            throws IOException {
        return new RandomAccessFileOutputStream(file, total) {
            public int c = DownloadRequester.this.c.getAttemptCount();
            public long b = 0L;

            @Override
            public void write(byte[] buffer, int off, int len) throws IOException {
                super.write(buffer, off, len);
                c += len;
                if (c > 209715200) {
                    return;
                }
                // Progress is reported at most once a second, and once more when all bytes are written
                long now = System.currentTimeMillis();
                if (Math.abs(now - b) > 1000L) {
                    b = now;
                    a(c);
                }
                if (c == total) {
                    a(c);
                }
            }

            public final void a(int currentBytes) {
                DownloadRequester.this.c.setAttemptCount(DownloadRequester.this.b(), currentBytes, key);
                DownloadRequester.this.a(2100, currentBytes, total);
            }
        };
    }

    @Override
    public void cancel() {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        a((UpdateCallback) null);
        b.cancel();
    }

    public final synchronized void a(int code, int currentBytes, int totalBytes) {
        if (d != null) {
            d.onDownloadStatus(code, currentBytes, totalBytes, e_3);
        }
    }

    public final synchronized void a(UpdateCallback listener) {
        this.d = listener;
    }

    @Override
    public void request(UpdateCallback listener, UpdateResult result) {
        Checker.checkNonNull(listener, StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        a(listener);
        if(result == null || !result.isValid()) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            a(2201, 0, 0);
            return;
        }
        String state = Environment.getExternalStorageState();
        if(!StringDecoder._se_v1("").intern().equals(state)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            a(2204, 0, 0);
            return;
        }
        String directory = result.packageName;
        if(TextUtils.isEmpty(directory)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            a(2201, 0, 0);
            return;
        }
        e_3 = UpdateProvider.getLocalFile(a, directory + StringDecoder._se_v1("").intern());
        if(e_3 == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            a(2204, 0, 0);
            return;
        }
        File dir = e_3.getParentFile();
        if(dir == null || !dir.mkdirs() && !dir.isDirectory()) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            a(2201, 0, 0);
            return;
        }
        // At least three times the package size must be free
        long available = dir.getUsableSpace();
        if(available < result.size * 3) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            a(2203, 0, 0);
            return;
        }
        try {
            a(result);
        } catch (DownloadException ex) {
            HMSLog.w(tag, StringDecoder._se_v1("").intern());
            a(2101, 0, 0);
        }
    }

    public void a(UpdateResult result) throws DownloadException {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        int code;
        RandomAccessFileOutputStream writer = null;
        try {
            String key = result.packageName;
            if (TextUtils.isEmpty(key)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                a(2201, 0, 0);
                return;
            }
            c.load(b(), key);
            if(!c.matches(result.url, result.size, result.sha256)) {
                c.setInfo(result.url, result.size, result.sha256);
                writer = a(e_3, result.size, key);
            } else if (c.getAttemptCount() == c.getVersionCode()) {
                if (FileUtil.verifyHash(result.sha256, e_3)) {
                    a(2000, 0, 0);
                    return;
                } else {
                    c.setInfo(result.url, result.size, result.sha256);
                    writer = a(e_3, result.size, key);
                }
            } else {
                // Resume a partial download
                writer = a(e_3, result.size, key);
                writer.seek(c.getAttemptCount());
            }
            code = b.download(result.url, writer, c.getAttemptCount(), c.getVersionCode(),
                    a);
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + code);
                a(2201, 0, 0);
                return;
            } else {
                if (!FileUtil.verifyHash(result.sha256, e_3)) {
                    a(2202, 0, 0);
                } else {
                    a(2000, 0, 0);
                }
            }


        } catch (IOException ex) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + ex.getMessage());
            a(2201, 0, 0);
        } finally {
            b.close();
            IOUtils.closeQuietly(writer);
        }
    }
    public Context b() {
        return a;
    }
}
