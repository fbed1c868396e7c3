/*
 * Robolectric tests for the event-reporting pipeline around ReportClient, EventReporter,
 * BatchUploader, UploadTask and HttpSender. Before each test, the shared third pool's executor is
 * swapped for one that runs nothing and only records the simple class name of each submission's
 * task field. The tests can therefore assert which work is scheduled, and in what order, without
 * any network or background thread. The client is then initialised with a single loopback
 * collector. Further tests pin HttpSender's negative status codes, the JSON failure of an empty
 * record and list merging in ConfigLoader.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.scankit.p.BatchUploader;
import com.huawei.hms.scankit.p.HttpSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * Loopback collector, used as the only configured endpoint.
     */
    private static final String COLLECTOR = "https://127.0.0.1/collect";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Static so the anonymous executor can append to it, and cleared before each test so counts
     * start at zero.
     */
    private static final List<String> submitted = new ArrayList<>();

    @Before
    public void initReporter() {
        submitted.clear();
        // The pool sizes never come into play, because execute is overridden and runs nothing.
        TaskExecutor.thirdPool.executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable command) {
                try {
                    // Each submitted Runnable is expected to hold the real work in a field named
                    // task. Reading that field by reflection names the scheduled work without
                    // running it.
                    Field task = command.getClass().getDeclaredField("task");
                    task.setAccessible(true);
                    submitted.add(task.get(command).getClass().getSimpleName());
                } catch (ReflectiveOperationException e) {
                    // A submission without that field fails the test instead of going unrecorded.
                    throw new AssertionError(e);
                }
            }
        };
        assertTrue(ReportClient.instance.init(context, Collections.singletonList(COLLECTOR)));
    }

    /**
     * The trace id carries a millisecond time that the batch uploader checks for expiry: 0 is
     * dropped and the current time is kept. The ArrayList copy makes the list mutable.
     */
    private static List<ReportData> records(String time) {
        ReportData data = new ReportData();
        data.setPayload("{\"result\":\"ok\"}");
        data.setTraceId(time);
        return new ArrayList<>(Collections.singletonList(data));
    }

    @Test
    public void reportClientLogHandsConfiguredEventsToTheEventCacheAndFlushSendsTheBatch() {
        // A second init, here with no URLs, returns false because the setup has already
        // initialised the singleton.
        assertFalse(ReportClient.instance.init(context, Collections.emptyList()));
        assertEquals(context.getPackageName(), AppContext.getAppId());
        assertNotNull(LogDispatcher.getSession());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("result", "ok");
        // The two logs at levels 0 and 3 schedule only one EventCacheTask between them, and flush
        // then adds one BatchSendTask.
        ReportClient.instance.log(0, "scan", params);
        ReportClient.instance.log(3, "scan", params);
        ReportClient.instance.flush();
        assertEquals(Arrays.asList("EventCacheTask", "BatchSendTask"), submitted);
    }

    @Test
    public void reportOnceSendsAtMostOnceInThirtySeconds() {
        // The repeat call falls inside the thirty-second window and schedules nothing.
        EventReporter.getInstance().reportOnce("", "");
        EventReporter.getInstance().reportOnce("", "");
        assertEquals(Collections.singletonList("BatchSendTask"), submitted);
    }

    @Test
    public void batchDropsExpiredRecordsAndRecachesWhatItCannotSend() {
        // A trace time of 0 counts as expired, so the batch neither sends nor re-caches anything.
        new BatchUploader(records("0"), "", "", "").send();
        assertTrue(submitted.isEmpty());
        new BatchUploader(records(String.valueOf(System.currentTimeMillis())), "", "", "").send();
        assertEquals(Collections.singletonList("DataReportTask"), submitted);
    }

    @Test
    public void uploadWithoutUrlOrTrustStoreFailsAndIsRecached() {
        // An empty URL gives -100. An https request to a loopback port that cannot complete gives
        // -101.
        assertEquals(-100, HttpSender.send("", new byte[] {1}, null, "POST").getStatusCode());
        assertEquals(-101, HttpSender.send("https://127.0.0.1:9/", new byte[] {1}, null, "POST").getStatusCode());
        // The failed upload re-caches its records, which shows up as one DataReportTask.
        new UploadTask(new byte[] {1}, "", "", "", "", records("1")).run();
        assertEquals(Collections.singletonList("DataReportTask"), submitted);
    }

    @Test(expected = org.json.JSONException.class)
    public void recordWithoutPayloadFailsAsAJsonErrorItsCallersCatch() throws org.json.JSONException {
        // A record with no payload cannot build its JSON, so JSONException is thrown.
        new ReportData().toEncryptedJson();
    }

    @Test
    public void mergeKeepsListsWhoseKeyIsOnlyInTheSecondMap() {
        java.util.Map<String, List<ReportData>> first = new java.util.HashMap<>();
        java.util.Map<String, List<ReportData>> second = new java.util.HashMap<>();
        first.put("a", records("1"));
        second.put("a", records("2"));
        second.put("b", records("3"));
        // Key a is in both maps and its lists are joined (1 + 1 = 2). Key b is only in the second
        // map, and its list is kept.
        java.util.Map<String, List<ReportData>> merged = ConfigLoader.mergeConfigs(first, second);
        assertEquals(2, merged.get("a").size());
        assertEquals(1, merged.get("b").size());
    }
}
