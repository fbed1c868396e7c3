/*
 * Builds a one-line text record of app and device details and, when the daily check allows,
 * uploads it from a background thread. buildReport assembles the record and shouldReport compares
 * the current time with a timestamp kept in FileParamStore. uploadReport ties them together: it
 * checks the interval, stores the new time, wraps the encoded record in a JSON body, encodes that
 * body again and posts it to the URL from SDKUrlConfig. The caller learns the outcome only through
 * UploadCallback.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.log.DebugLog;
import com.igexin.base.util.PreferenceUtils;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.filestore.FileParamStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class BiReporter {

    private static final String EMPTY = "";
    private static final int DEFAULT_TIMEOUT = 10000;

    static String buildReport(Context ctx) {
        String packageName = ctx.getPackageName();
        String appIdMeta = null;
        try {
            // Any failure reading the manifest is swallowed, leaving appIdMeta null, which
            // StringBuilder.append writes as the text "null".
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                appIdMeta = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
            }
        } catch (Exception ignored) {
        }

        String sdkInt = Build.VERSION.SDK;
        String osVersion = Build.VERSION.RELEASE;

        String libDir = ctx.getApplicationInfo().nativeLibraryDir;
        String libPath = libDir + File.separator + StringDecoder._se_v1("").intern();
        File f = new File(libPath);

        // Fields are joined by one separator in a fixed order: time, manifest value, a constant,
        // whether a file exists in nativeLibraryDir, device tag, model, SDK string, release,
        // context info, system info and package name. The same text is logged and returned.
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                .format(new Date()));
        String sep = StringDecoder._se_v1("").intern();
        sb.append(sep);
        sb.append(appIdMeta);
        sb.append(sep);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(sep);
        sb.append(f.exists());
        sb.append(sep);
        // A null tag becomes an empty field instead of the text "null".
        sb.append(DeviceInfoUtils.getDeviceTag() == null ? EMPTY : DeviceInfoUtils.getDeviceTag());
        sb.append(sep);
        sb.append(Build.MODEL);
        sb.append(sep);
        sb.append(sdkInt);
        sb.append(sep);
        sb.append(osVersion);
        sb.append(sep);
        sb.append(DeviceInfoUtils.getContextInfo(ctx));
        sb.append(sep);
        sb.append(DeviceInfoUtils.getSystemInfo());
        sb.append(sep);
        sb.append(packageName);
        // Reading this field runs CryptoHelper's static initializer if that class is not yet
        // loaded, so the record can carry its load error text.
        if (CryptoHelper.errorMsg != null) {
            sb.append(sep);
            sb.append(CryptoHelper.errorMsg);
        }

        String prefix = StringDecoder._se_v1("").intern();
        DebugLog.log(prefix + sb.toString());
        return sb.toString();
    }

    static boolean shouldReport() {
        boolean allowed = false;
        try {
            long lastReport = FileParamStore.getInstance().getLong(StringDecoder._se_v1("").intern());
            // at most one report per day
            if (System.currentTimeMillis() - lastReport > 86400000L) {
                allowed = true;
            }
        } catch (Exception ignored) {
        }
        return allowed;
    }

    /**
     * Private pass-through to buildReport; isReportDue does the same for shouldReport.
     */
    private static String buildReportText(Context ctx) {
        return buildReport(ctx);
    }

    private static boolean isReportDue() {
        return shouldReport();
    }

    /**
     * Each call starts a new thread, so the callback runs on that thread, not the caller's.
     */
    public static void uploadReport(final UploadCallback callback, final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                try {
                    if (shouldReport()) {
                        // The time is stored before the record is built or sent, so it stays
                        // recorded even if a later step throws.
                        FileParamStore.getInstance().setParam(
                                StringDecoder._se_v1("").intern(),
                                Long.valueOf(System.currentTimeMillis()));

                        JSONObject body = new JSONObject();
                        body.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        body.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        body.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                        String report = buildReport(ctx);
                        // The record is turned into bytes with the platform default charset and
                        // encoded, then put into the body as a string built with a named charset.
                        byte[] compressed = AddressParser.encode(report.getBytes());
                        body.put(StringDecoder._se_v1("").intern(),
                                new String(compressed, StringDecoder._se_v1("").intern()));

                        String url = SDKUrlConfig.getBiUploadServiceUrl();
                        byte[] encrypted = PreferenceUtils.encode(body.toString().getBytes());
                        byte[] response = HttpUtil.postData(url, encrypted);
                        if (response != null) {
                            new String(response);
                        }
                        // Success only means postData returned without throwing; a null response
                        // still counts. When shouldReport is false nothing is sent and the
                        // callback receives false.
                        success = true;
                    }
                } catch (Throwable t) {
                    // Any Throwable, including JSON or network errors, is logged and leaves
                    // success false.
                    String err = StringDecoder._se_v1("").intern();
                    DebugLog.log(err + t.toString());
                }

                if (callback != null) {
                    callback.onResult(success);
                }
            }
        }).start();
    }

    public interface UploadCallback {
        void onResult(boolean updated);
    }
}
