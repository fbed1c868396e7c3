/*
 * Buffers performance records in memory, merging repeats, and then moves them to disk and onward
 * for upload. addRecord and flushEntries work on the map handed in through setEntries, and do
 * nothing while it is null. flushEntries writes each group through StatsFiles.saveRecords and then
 * empties the map. sendPendingFiles reads files back through StatsFiles, deletes them and passes
 * their lines to StatsFileHelper.submitRecords.
 */
package com.xiaomi.stats.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.stat.data.BaseRecord;
import com.xiaomi.stat.data.PerfRecord;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.StatsFileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StatsCache implements CacheStore
{
  protected Context context;
  /**
   * Outer key is sdkVersion and appId joined by a separator; inner key is StatsFiles.encodeRecord
   * of the record. The reference given to setEntries is stored as is, so the caller sees every
   * change, including the clear in flushEntries.
   */
  private HashMap<String, HashMap<String, BaseRecord>> entries;

  @Override
  public final void addRecord(BaseRecord record) {
    String groupKey;
    // Any record that is not a PerfRecord is dropped without notice.
    if (!(record instanceof PerfRecord)) {
      return;
    }if (this.entries == null) {
      return;
    }PerfRecord recordPerf = (PerfRecord)record;
    groupKey = recordPerf.sdkVersion + StringDecoder._se_v1("").intern() + recordPerf.appId;
    String recordKey = StatsFiles.encodeRecord(recordPerf);

    HashMap<String, BaseRecord> records = this.entries.get(groupKey);
    if(records == null)
    {
      records = new HashMap<String, BaseRecord>();
    }
    // A repeat of the same encoded key is merged into the incoming record, which then replaces the
    // stored one: stored count 3 and value 10 plus incoming count 2 and value 5 leave count 5 and
    // value 15.
    PerfRecord stored = (PerfRecord)records.get(recordKey);
    if(stored!=null)
    {
      recordPerf.perfCount += stored.perfCount;
      recordPerf.perfValue +=  stored.perfValue;
    }
    records.put(recordKey, recordPerf);
    // Put back every time, because the inner map may have just been created above.
    this.entries.put(groupKey, records);
  }

  public StatsCache(Context context) {
    this.context = context;
  }

  @Override
  public final void flushEntries() {
    if (this.entries == null) {
      return;
    }

    if (this.entries.size() > 0) {
      Iterator<String> itr = this.entries.keySet().iterator();
      while (itr.hasNext()) {
        String groupKey = itr.next();
        HashMap<String, BaseRecord> map = this.entries.get(groupKey);

        if ((map == null) || (map.size() <= 0))
          continue;
        BaseRecord[] records = new BaseRecord[map.size()];
        map.values().toArray(records);

        // The group key is built from these two fields, so the first record names the file for the
        // whole group.
        int sdkVersion = records[0].sdkVersion;
        String appId = records[0].appId;

        // With a non-positive sdkVersion or an empty appId the name is empty, and the path becomes
        // the directory itself followed by the count.
        String fileName = (sdkVersion <= 0) || (TextUtils.isEmpty(appId)) ? "" : sdkVersion + StringDecoder._se_v1("").intern() + appId;

        File file = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
        String basePath;
        // Without an external files directory the group is not written, yet it is still dropped by
        // the clear at the end.
        if (file == null) {
          Logger.warn(StringDecoder._se_v1("").intern());
          basePath = null;
        } else {
          if (!file.exists()) {
            file.mkdirs();
          }
          basePath = new File(file, fileName).getAbsolutePath();
        }

        // try numbered file names until one is accepted
        String filepath = null;
        if (!TextUtils.isEmpty(basePath)) {
          // Suffixes 0 to 19 are tried in order and the first path StatsFileHelper accepts is
          // used; if none is accepted, the group is not saved.
          for (int count = 0; count < 20; count++) {
            String candidate = basePath + count;
            if (StatsFileHelper.isPathAvailable(this.context, candidate)) {
              filepath = candidate;
              break;
            }
          }
        }
        if(!TextUtils.isEmpty(filepath)){
          StatsFiles.saveRecords(filepath, records);
        }
      }

    }

    // Runs whether or not any group was saved.
    this.entries.clear();
  }

  public void uploadRecords(List<String> records) {
    StatsFileHelper.submitRecords(this.context, records);
  }

  @Override
  public final void sendPendingFiles() {
    String sourceName = StringDecoder._se_v1("").intern();
    String targetName = StringDecoder._se_v1("").intern();
    StatsFileHelper.prepareFiles(this.context, sourceName, targetName);
    File[] files = StatsFileHelper.listFiles(this.context, targetName);
    if ((files != null) && (files.length > 0)) {
      int fileCount = files.length;
      for (int j = 0; j < fileCount; ++j) {
        File file = files[j];
        if (file == null)
          continue;
        List<String> records = StatsFiles.readRecordsFromFile(file.getAbsolutePath());
        // The file is deleted before its lines are handed over, so a later call does not read the
        // same file again.
        file.delete();
        uploadRecords(records);
      }
    }
  }

  @Override
  public final void setEntries(HashMap<String, HashMap<String, BaseRecord>> map)
  {
    this.entries = map;
  }
}
