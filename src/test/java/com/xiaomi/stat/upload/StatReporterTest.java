/*
 * Tests the statistics path from StatReporter into the StatManager singleton. initialize hands
 * over a config, the KeptEventStore and a StatsCache, and each record call queues work on
 * StatManager's executor, so tests call drain before reading counts. Errors collect until ten,
 * then go to events.flushed; perf records merge by key and later leave memory. reset clears the
 * StatManager and JobScheduler singletons by reflection so no state crosses tests.
 */
package com.xiaomi.stat.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.xiaomi.push.JobScheduler;
import com.xiaomi.stat.cache.KeptEventStore;
import com.xiaomi.stat.data.ErrorRecord;
import com.xiaomi.stat.data.PerfRecord;
import com.xiaomi.stat.data.UploadConfig;
import com.xiaomi.stats.cache.StatsCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    private Context ctx;
    /**
     * Fresh for each test, since JUnit makes a new instance per test method; tests read its
     * flushed list.
     */
    private final KeptEventStore events = new KeptEventStore();

    @Before
    public void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {StatManager.class, JobScheduler.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as the class itself are cleared; set(null, null) needs them
                // static and not final, or it throws.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ctx = RuntimeEnvironment.getApplication();
    }

    private StatManager start(boolean on) throws Exception {
        UploadConfig.Builder b = new UploadConfig.Builder().setEventUploadEnabled(on).setPerfUploadEnabled(on);
        b.eventIntervalSeconds = 60;
        b.perfIntervalSeconds = 60;
        StatReporter.initialize(ctx, b.build(ctx), events, new StatsCache(ctx));
        return StatManager.getInstance(ctx);
    }

    private static void drain(StatManager m) throws Exception {
        // Waits on an empty task; all earlier records are processed by then only if the executor
        // runs tasks one at a time in order.
        m.executor.submit(() -> { }).get();
    }

    private static PerfRecord perf(long n) {
        // Every field but perfCount is fixed, so all records built here share one merge key.
        PerfRecord r = new PerfRecord();
        r.sdkVersion = 1;
        r.appId = "a";
        r.appVersion = 2;
        r.code = 3;
        r.perfCount = n;
        r.perfValue = 1;
        return r;
    }

    @Test
    public void setUpSchedulesNoUpload() throws Exception {
        start(true);
        // Runs everything queued on the main looper before checking that nothing is left
        // scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        // the main-process check (ProcessUtils.isMainProcess) asks for a system service by a hidden name and gets none: no upload job
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void defaultConfigRecordsNothing() throws Exception {
        // Without initialize, getInstance gives the default config, whose uploads are both off
        // (checked in the last test), so neither record is kept.
        StatManager m = StatManager.getInstance(ctx);
        StatReporter.initialize(ctx, m.getConfig(), events, new StatsCache(ctx));
        StatReporter.recordError(ctx, new ErrorRecord());
        StatReporter.recordPerf(ctx, perf(20));
        drain(m);
        assertEquals(0, m.countEvents() + m.countPerf());
    }

    @Test
    public void tenErrorEventsAreFlushedAndTheJobCancelled() throws Exception {
        StatManager m = start(true);
        for (int i = 0; i < 9; i++) {
            StatReporter.recordError(ctx, new ErrorRecord());
        }
        drain(m);
        assertEquals(9, m.countEvents());
        assertTrue(events.flushed.isEmpty());
        StatReporter.recordError(ctx, new ErrorRecord());
        drain(m);
        // The tenth error flushes all ten to events and empties the count; no upload job stays
        // scheduled.
        assertEquals(0, m.countEvents());
        assertEquals(10, events.flushed.size());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void perfRecordsMergeByKeyAndAtTenLeaveAnEmptyFile() throws Exception {
        StatManager m = start(true);
        StatReporter.recordPerf(ctx, perf(4));
        StatReporter.recordPerf(ctx, perf(4));
        drain(m);
        // countPerf sums perfCount: 4 + 4 = 8, held in a single merged record under key 1a.
        assertEquals(8, m.countPerf());
        assertEquals(1, m.perfRecords.get("1a").size());
        File file = new File(ctx.getExternalFilesDir(""), "1a0");
        assertFalse(file.exists());
        // A third record brings the sum from 8 to 12, after which nothing stays in memory.
        StatReporter.recordPerf(ctx, perf(4));
        drain(m);
        assertEquals(0, m.countPerf());
        // the file is made, but the mode it is opened in is hidden (new RandomAccessFile(f, "") throws): no record
        assertTrue(file.exists());
        assertEquals(0, file.length());
    }

    @Test
    public void uploadReadsAndDeletesTheSavedFiles() throws Exception {
        File file = new File(ctx.getExternalFilesDir(""), "1a0");
        assertTrue(file.createNewFile());
        // Even an empty saved file counts as pending and is deleted.
        new StatsCache(ctx).sendPendingFiles();
        assertFalse(file.exists());
    }

    @Test
    public void createEventStopsAtItsRequestIdAndConfig() {
        StatManager m = StatManager.getInstance(ctx);
        try {
            m.createEvent("boom");
            fail("the request id's alphabet (RandomIds) is hidden: empty");
        } catch (IllegalArgumentException expected) {
            // a random index into no characters
        }
        UploadConfig def = m.getConfig();
        assertFalse(def.eventUploadEnabled || def.perfUploadEnabled);
        // 86400 seconds is one day.
        assertEquals(86400L, def.eventIntervalSeconds);
        UploadConfig on = new UploadConfig.Builder().setEventUploadEnabled(true).build(ctx);
        assertTrue(on.eventUploadEnabled);
        assertFalse(on.perfUploadEnabled);
        // Enabling event upload leaves perf upload off, and maxFileBytes defaults to 1048576,
        // which is 1 MiB.
        assertEquals(1048576L, on.maxFileBytes);
    }
}
