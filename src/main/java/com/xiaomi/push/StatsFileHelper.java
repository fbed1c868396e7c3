/*
 * Helpers for stats files kept in the app's external files folders. A size check tells whether a
 * file may take more records, using the limit from the StatManager config. Other helpers move
 * every plain file from one folder to another and list a folder's plain files. The last one posts
 * a list of JSON record strings to a server in one HTTP request. No state is kept between calls.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.stat.upload.StatManager;

import org.json.JSONArray;

import java.io.File;
import java.io.FileFilter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Perf file housekeeping and the upload of their records. */
public final class StatsFileHelper {

    private StatsFileHelper() {}

    /** A stats file may take more records while it is smaller than the configured limit. */
    public static boolean isPathAvailable(Context context, String path) {
        File file = new File(path);
        // A file that does not exist yet counts as available. Otherwise its length must be
        // strictly below maxFileBytes, so a file of exactly the limit is full.
        return !file.exists()
                || file.length() < StatManager.getInstance(context).getConfig().maxFileBytes;
    }

    /** Moves the saved files from the source folder into the upload folder. */
    public static void prepareFiles(Context context, String src, String dst) {
        File from = context.getExternalFilesDir(src);
        File to = context.getExternalFilesDir(dst);
        // If either folder is unavailable, or both resolve to the same folder, nothing is moved.
        if (from == null || to == null || from.equals(to)) {
            return;
        }
        File[] files = listFiles(context, src);
        if (files != null) {
            for (File file : files) {
                // Each file keeps its name in the destination. The result of renameTo is not
                // checked, so a file that cannot be moved stays where it was.
                file.renameTo(new File(to, file.getName()));
            }
        }
    }

    public static File[] listFiles(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        // Only regular files are returned, never subfolders. The result is null when the folder is
        // unavailable or cannot be listed.
        return folder == null ? null : folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
    }

    /** Posts the records (JSON strings) to the statistics server. */
    public static void submitRecords(Context context, List<String> records) {
        // Nothing is sent for a null or empty list.
        if (records == null || records.isEmpty()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            // The strings become the elements of one JSON array, so two records are sent as a
            // two-element array.
            byte[] body = new JSONArray(records).toString().getBytes(StringDecoder._se_v1("").intern());
            conn = (HttpURLConnection) new URL(StringDecoder._se_v1("").intern()).openConnection();
            conn.setRequestMethod(StringDecoder._se_v1("").intern());
            conn.setDoOutput(true);
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Reading the response code waits for the server's reply. Only the code is logged; the
            // body is never read.
            Logger.info(String.valueOf(conn.getResponseCode()));
        } catch (Exception e) {
            // Any failure, from encoding to I/O, is logged and swallowed, so callers cannot tell
            // whether the post succeeded.
            Logger.log(e);
        } finally {
            // The connection is released whether or not the post worked.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
