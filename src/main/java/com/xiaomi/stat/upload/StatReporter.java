/*
 * Public entry points for statistics: initialize installs the config and both stores into the
 * StatManager singleton and binds the manager's record maps to them, and the record methods queue
 * new records on the manager's executor. initialize should run first; until then getConfig
 * supplies a default with uploads off, so records are silently ignored.
 */
package com.xiaomi.stat.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.ProcessUtils;
import com.xiaomi.stats.cache.CacheStore;
import com.xiaomi.stat.cache.EventStore;
import com.xiaomi.stat.data.ErrorRecord;
import com.xiaomi.stat.data.PerfRecord;
import com.xiaomi.stat.data.UploadConfig;

public final class StatReporter {

    public static void recordError(Context context, ErrorRecord errorRecord) {
        if (errorRecord != null) {
            StatManager statManager = StatManager.getInstance(context);
            if (statManager.getConfig().eventUploadEnabled) {
                // Queued on the single-thread executor, so additions run one at a time in
                // submission order off the caller's thread; a null record or disabled event upload
                // is dropped.
                statManager.executor.execute(new AddEventTask(statManager, errorRecord));
            }
        }
    }

    public static void recordPerf(Context context, PerfRecord perfRecord) {
        if (perfRecord != null) {
            StatManager statManager = StatManager.getInstance(context);
            if (statManager.getConfig().perfUploadEnabled) {
                statManager.executor.execute(new AddPerfTask(statManager, perfRecord));
            }
        }
    }

    public static void initialize(
            Context       context,
            UploadConfig uploadConfig,
            EventStore eventStore,
            CacheStore cacheStore) {
        com.xiaomi.channel.commonutils.logger.Logger.info(new StringBuilder(StringDecoder
                ._se_v1("")
                .intern())
                .append(android.os.Process.myPid())
                .append(StringDecoder._se_v1("").intern())
                .append(Thread.currentThread().getId())
                .toString());
        StatManager statManager = StatManager.getInstance(context);
        statManager.config = uploadConfig;
        statManager.uploader = eventStore;
        statManager.perfUploader = cacheStore;
        // Both stores must be non-null here, since they are dereferenced straight away.
        statManager.uploader.setRecords(statManager.eventRecords);
        statManager.perfUploader.setEntries(statManager.perfRecords);
        // initialize schedules the periodic uploads only in the main process; other processes get
        // the stores and config but no periodic upload jobs from here.
        if (ProcessUtils.isMainProcess(context)) {
            com.xiaomi.channel.commonutils.logger.Logger.info(StringDecoder._se_v1("").intern());
            statManager.scheduleEventUpload();
            statManager.schedulePerfUpload();
        }
    }
}
