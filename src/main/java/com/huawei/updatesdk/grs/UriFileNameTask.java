/*
 * Runs off the main thread to query a content URI through the app's ContentResolver and read one
 * column from the first row. A found value is passed to OtaUpdateManager as its server URL and
 * cached in PreferenceStore under cacheKey, then returned as the task result. An empty URI string,
 * a null or empty cursor, or any exception during the query gives a null result.
 */
package com.huawei.updatesdk.grs;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import com.huawei.updatesdk.framework.support.context.AppContextProvider;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.storage.prefs.PreferenceStore;

public class UriFileNameTask extends AsyncTask<Void, Void, String> {

    private String uriString;
    private String cacheKey;

    public UriFileNameTask(String uriString, String cacheKey) {
        this.uriString = uriString;
        this.cacheKey = cacheKey;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Built before the query so the close-failure handler in finally can log it.
        String errorLog = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // A null or empty URI returns before any query runs or cursor opens.
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);

        Cursor cursor = null;
        String fileName = null;
        try {
            cursor = AppContextProvider.getInstance().getContext().getContentResolver()
                    .query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    OtaUpdateManager.getInstance().setServerUrl(fileName);
                    // The current time and then the value are written under the same cacheKey, and
                    // both writes happen only after setServerUrl returns.
                    PreferenceStore.getInstance().putLong(cacheKey, System.currentTimeMillis());
                    PreferenceStore.getInstance().putString(cacheKey, fileName);
                } else {
                    UpdateLog.error(tag, StringDecoder._se_v1("").intern());
                }
            } else {
                UpdateLog.error(tag, StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            // The cursor is closed on every path, and a failure to close is only logged, so
            // fileName is still returned.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    UpdateLog.warn(tag, errorLog);
                }
            }
        }
        return fileName;
    }
}
