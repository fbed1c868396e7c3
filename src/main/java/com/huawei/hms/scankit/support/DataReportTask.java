/*
 * Saves pending report records to shared preferences. run merges the given records with those
 * already stored under the app key and channel, serializes each with toEncryptedJson, and writes
 * the JSON array back under that key if it fits the configured limits. After a write, persist
 * removes the entry keyed by app key, channel and log tag from another preferences store. Nothing
 * is written when the list is empty, the store file is already too large, or the serialized data
 * exceeds the limit.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ReportUtil;
import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DataReportTask implements Task {
    public String appKey;

    public String channel;

    public String logTag;

    public List<ReportData> records;

    public DataReportTask(List<ReportData> records, String appKey, String logTag, String channel) {
        this.appKey = appKey;
        this.logTag = logTag;
        this.channel = channel;
        this.records = records;
    }

    /**
     * Called only after the merged data has been written in run.
     */
    private void persist() {
        String lookupKey = ReportUtil.joinKey(this.appKey, this.channel, this.logTag);
        PrefsStore.clearKeys(AppContext.getContext(), StringDecoder._se_v1("").intern(), new String[] {lookupKey});
    }

    @Override
    public void run() {
        if (this.records == null || this.records.size() == 0) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        // A limit of 5 MB becomes 5 * 1048576 = 5242880 bytes. This check runs before stored
        // records are loaded, so an oversized file ends the task early.
        int maxFileMb = AppContext.getMaxFileSizeMb();
        String sharedPrefsKey = StringDecoder._se_v1("").intern();
        // size limits are configured in megabytes
        if (ScanCheck.isFileTooLarge(AppContext.getContext(), sharedPrefsKey, maxFileMb * 1048576)) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(this.logTag).toString());
            return;
        }
        String mapKey = ReportUtil.joinKey(this.appKey, this.channel);
        // Stored records are appended after the new ones. This changes the list given to the
        // constructor, so that list must support addAll.
        List<ReportData> storedRecords = (List)ConfigLoader.loadConfigFromPrefs(AppContext.getContext(), sharedPrefsKey, mapKey).get(mapKey);
        if (storedRecords != null && storedRecords.size() != 0)
            this.records.addAll(storedRecords);
        JSONArray encryptedRecords = new JSONArray();
        for (Iterator<ReportData> it = this.records.iterator(); it.hasNext();) {
            ReportData record = it.next();
            try {
                // A record whose conversion throws JSONException is logged and left out of the
                // array. It is therefore lost once the array replaces the stored data.
                encryptedRecords.put(record.toEncryptedJson());
            } catch (JSONException exception) {
                ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        String updatedData = encryptedRecords.toString();
        int maxDataMb = AppContext.getMaxDataSizeMb();
        // The limit compares the character count, not encoded bytes. On overflow the records are
        // dropped, and neither the write nor persist takes place.
        if (updatedData.length() > maxDataMb * 1048576) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.records = null;
            return;
        }
        ReportLogger.i(StringDecoder._se_v1("").intern(), LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(this.logTag).toString());
        PrefsStore.putString(AppContext.getContext(), sharedPrefsKey, mapKey, updatedData);
        persist();
    }
}
