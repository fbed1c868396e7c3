/*
 * Coordinates buffering and upload of error events and performance records for one process. A
 * lazily created singleton owns a single-thread executor, the upload config and two maps that
 * StatReporter.initialize hands to the event and performance stores; the counts read those maps.
 * Adding a record stores it, then either flushes at once when the count reaches 10 or schedules a
 * delayed one-off flush job. The schedule methods register periodic upload jobs and, when the last
 * upload is older than the interval, an extra early one.
 */
package com.xiaomi.stat.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.RandomIds;
import com.xiaomi.push.PeriodicEventUploadJob;
import com.xiaomi.push.PeriodicPerfUploadJob;
import com.xiaomi.push.AppKeys;
import com.xiaomi.push.UploadTimes;
import com.xiaomi.push.DeviceInfo;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.stats.cache.CacheStore;
import com.xiaomi.stat.cache.EventStore;
import com.xiaomi.stat.data.BaseRecord;
import com.xiaomi.stat.data.ErrorRecord;
import com.xiaomi.stat.data.PerfRecord;
import com.xiaomi.stat.data.UploadConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StatManager sInstance;

    public ExecutorService    executor;
    public UploadConfig config;
    HashMap<String, HashMap<String, BaseRecord>> perfRecords;

    HashMap<String, ArrayList<BaseRecord>> eventRecords;
    public EventStore   uploader;
    public CacheStore perfUploader;

    /**
     * Delay handed to scheduleOnce for the flush jobs: 30 on release builds, 10 otherwise.
     */
    static final int flushDelaySec = (DeviceInfo.isReleaseBuild() ? 30 : 10);

    public Context context;
    public String  pushId;

    private StatManager(Context context) {
        executor = Executors.newSingleThreadExecutor();
        perfRecords = new HashMap<>();
        eventRecords = new HashMap<>();
        this.context = context;
    }

    public static StatManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StatManager.class) {
                if (sInstance == null) {
                    // Only the first caller's context is kept; later calls with another context
                    // get the same instance.
                    sInstance = new StatManager(context);
                }
            }
        }
        return sInstance;
    }

    // Stores the record and flushes once 10 or more are pending, otherwise schedules a delayed flush.
    static void addEventRecord(StatManager manager, ErrorRecord record) {
        EventStore store = manager.uploader;
        // Before initialize sets a store this is null and the record is dropped.
        if (store != null) {
            store.add(record);
            if (manager.countEvents() >= 10) {
                manager.flushEvents();
                JobScheduler.getInstance(manager.context).cancel(StringDecoder._se_v1("").intern());
                return;
            }
            // Below the threshold each added record schedules a FlushEventJob, which rechecks
            // countEvents before flushing.
            manager.scheduleTask(new FlushEventJob(manager), flushDelaySec);
        }
    }

    /**
     * Same flow as addEventRecord for performance records, except the threshold is compared with
     * the summed perfCount, not the number of records; for example, records with counts 3 and 8
     * give 11 and flush at once.
     */
    static void addPerfRecord(StatManager manager, PerfRecord record) {
        CacheStore store = manager.perfUploader;
        if (store != null) {
            store.addRecord(record);
            if (manager.countPerf() >= 10) {
                manager.flushPerf();
                JobScheduler.getInstance(manager.context).cancel(StringDecoder._se_v1("").intern());
                return;
            }
            manager.scheduleTask(new FlushPerfJob(manager), flushDelaySec);
        }
    }

    final void scheduleTask(JobScheduler.Job task, int delay) {
        JobScheduler.getInstance(context).scheduleOnce(task, delay);
    }

    /**
     * Any exception from the store is logged with its message and swallowed, so callers such as
     * addEventRecord still go on to cancel the scheduled job.
     */
    final void flushEvents() {
        try {
            uploader.flush();
        } catch (Exception exception) {
            com.xiaomi.channel.commonutils.logger.Logger.warn(new StringBuilder(StringDecoder
                    ._se_v1("")
                    .intern())
                    .append(exception.getMessage())
                    .toString());
        }
    }

    /**
     * Same logging and swallowing as flushEvents, for the performance store.
     */
    final void flushPerf() {
        try {
            perfUploader.flushEntries();
        } catch (Exception exception) {
            com.xiaomi.channel.commonutils.logger.Logger.warn(new StringBuilder(StringDecoder
                    ._se_v1("")
                    .intern())
                    .append(exception.getMessage())
                    .toString());
        }
    }

    final int countEvents() {
        int count = 0;
        if (eventRecords != null) {
            ArrayList<BaseRecord> events;
            // Adds the size of each key's list in the loop's update step; null lists count as
            // zero, and a null map gives 0.
            for (Iterator<String> iterator = eventRecords.keySet().iterator(); iterator.hasNext();
                    count += events != null ? events.size() : 0) {
                events = eventRecords.get(iterator.next());
            }
        }
        return count;
    }

    final int countPerf() {
        int total = 0;
        if (perfRecords != null) {
            for (String key : perfRecords.keySet()) {
                HashMap<String, BaseRecord> group = perfRecords.get(key);
                if (group != null) {
                    for (String recordKey : group.keySet()) {
                        BaseRecord record = group.get(recordKey);
                        // Only PerfRecord values contribute, each adding its perfCount; the
                        // running total is cast back to int after every addition.
                        if (record instanceof PerfRecord) {
                            total = (int) (total + ((PerfRecord) record).perfCount);
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Lazily builds a default config when none was installed: enabled, default app key, 1 MiB
     * files, both uploads off and one-day intervals. With this default, recordError and recordPerf
     * ignore records and the schedule methods return at once.
     */
    public final synchronized UploadConfig getConfig() {
        if (config == null) {
            UploadConfig.Builder builder = new UploadConfig.Builder().setEnabled(true);
            builder.appKey = AppKeys.getDefault(context);
            builder.maxFileBytes = 1048576L;
            builder = builder.setEventUploadEnabled(false);
            builder.eventIntervalSeconds = 86400L;
            builder = builder.setPerfUploadEnabled(false);
            builder.perfIntervalSeconds = 86400L;
            config = builder.build(context);
        }
        return config;
    }

    /**
     * Builds an error record with the current wall-clock time in milliseconds, a random request
     * id, fixed error, SDK and app version codes, this app's package name and the current pushId,
     * which may still be null.
     */
    public final ErrorRecord createEvent(String errorMsg) {
        ErrorRecord errorRecord = new ErrorRecord();
        errorRecord.message = errorMsg;
        errorRecord.timestamp = System.currentTimeMillis();
        errorRecord.requestId = RandomIds.generate(6);
        errorRecord.errorCode = 5001;
        errorRecord.sdkVersion = 1000;
        errorRecord.appVersion = 1001;
        errorRecord.appId = StringDecoder._se_v1("").intern();
        errorRecord.packageName = context.getPackageName();
        errorRecord.pushId = pushId;
        return errorRecord;
    }

    public final void scheduleEventUpload() {
        if (!getInstance(context).getConfig().eventUploadEnabled) {
            return;
        }
        PeriodicEventUploadJob eventJob = new PeriodicEventUploadJob(context);
        int intervalSec = (int) getInstance(context).getConfig().eventIntervalSeconds;
        // The interval is treated as seconds and held to at least 1800 (30 minutes); a configured
        // 600 becomes 1800, while the 86400 default is kept.
        if (intervalSec < 1800) {
            intervalSec = 1800;
        }
        long lastUploadTime =
                UploadTimes.of(context)
                        .get(
                                StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1(
                                                "")
                                        .intern());
        // Elapsed milliseconds since the stored last upload time are compared with the interval in
        // milliseconds; with a one-day interval and a last upload two days ago, 172800000 exceeds
        // 86400000 and an extra upload job is scheduled once with delay 10.
        if (System.currentTimeMillis() - lastUploadTime > intervalSec * 1000) {
            JobScheduler.getInstance(context).scheduleOnce(new EventUploadJob(this, eventJob), 10);
        }
        // The class lock keeps the periodic registration and its cancel-and-retry from
        // interleaving across threads calling this or schedulePerfUpload. When schedulePeriodic
        // returns false, the job with the decoded id is cancelled and registration is tried once
        // more.
        synchronized (StatManager.class) {
            if (!JobScheduler.getInstance(context).schedulePeriodic(eventJob, intervalSec, 0)) {
                JobScheduler.getInstance(context)
                        .cancel(
                                StringDecoder._se_v1("")
                                        .intern());
                JobScheduler.getInstance(context).schedulePeriodic(eventJob, intervalSec, 0);
            }
        }
    }

    /**
     * Mirrors scheduleEventUpload for performance uploads, using the perf switch and interval and
     * a delay of 15 for the one-off catch-up job.
     */
    public final void schedulePerfUpload() {
        if (!getInstance(context).getConfig().perfUploadEnabled) {
            return;
        }
        PeriodicPerfUploadJob perfJob = new PeriodicPerfUploadJob(context);
        int intervalSec = (int) getInstance(context).getConfig().perfIntervalSeconds;
        if (intervalSec < 1800) {
            intervalSec = 1800;
        }
        long lastUploadTime =
                UploadTimes.of(context)
                        .get(
                                StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1(
                                                "")
                                        .intern());
        if (System.currentTimeMillis() - lastUploadTime > intervalSec * 1000) {
            JobScheduler.getInstance(context).scheduleOnce(new PerfUploadJob(this, perfJob), 15);
        }
        synchronized (StatManager.class) {
            if (!JobScheduler.getInstance(context).schedulePeriodic(perfJob, intervalSec, 0)) {
                JobScheduler.getInstance(context)
                        .cancel(
                                StringDecoder._se_v1("")
                                        .intern());
                JobScheduler.getInstance(context).schedulePeriodic(perfJob, intervalSec, 0);
            }
        }
    }
}
