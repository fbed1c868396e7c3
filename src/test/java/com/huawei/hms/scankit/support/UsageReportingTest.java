/*
 * Robolectric tests for usage and analytics reporting. They cover UsageReporter's pending queue,
 * ScanEventReport and ScanEventReporter feeding that queue, LooperThread's message-driven event
 * sessions, and AnalyticsFacade's event timing and named timers. Private fields such as pending,
 * ready and sessions are read by reflection, so renaming them breaks these tests. UsageReporter is
 * reached through getInstance, so each queue test first clears pending to count from zero.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.chavesgu.scan.R;
import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.p.AppInfoReader;
import com.huawei.hms.scankit.p.AnalyticsEvent;
import com.huawei.hms.scankit.p.AnalyticsFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UsageReportingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void hostModule() {
        // Gives the dynamic module the application context before each test.
        DynamicModuleInitializer.initContext(context);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static List<?> emptyQueue() throws ReflectiveOperationException {
        // The field's own list object is returned, so later size checks see what the reporter
        // adds.
        List<?> pending = field(UsageReporter.getInstance(), "pending");
        pending.clear();
        return pending;
    }

    @Test
    public void usageEventsWaitInAQueueOfAtMostHundredUntilTheCollectorIsKnown() throws Exception {
        List<?> pending = emptyQueue();
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("result", "ok");
        // 120 logs against a cap of 100: the queue stops growing at 100.
        for (int i = 0; i < 120; i++) {
            UsageReporter.getInstance().log("scan", values);
        }
        assertEquals(100, pending.size());
        // Without a known collector, tryReport leaves ready false and keeps all 100 events queued.
        UsageReporter.getInstance().tryReport();
        assertFalse((Boolean) field(UsageReporter.getInstance(), "ready"));
        assertEquals(100, pending.size());
    }

    @Test
    public void scanEventsHandTheirResultsToTheUsageReporter() throws Exception {
        List<?> pending = emptyQueue();
        // setScanResults queues one event, and the version getters that follow add none, so the
        // size is 1.
        ScanEventReport report = new ScanEventReport(new Bundle(), "request");
        report.setScanResults(new HmsScan[] {new HmsScan("12345670", HmsScanBase.EAN8_SCAN_TYPE, "12345670",
            HmsScan.ARTICLE_NUMBER_FORM, new byte[0], new Point[0], null, null)});
        report.getAndroidVersion();
        report.getVersionName();
        assertEquals(1, pending.size());
        Bundle bundle = new Bundle();
        bundle.putString("action", "scan");
        // The two getMetaValue calls, one with a bundle and one with null, add one event between
        // them.
        new ScanEventReporter().getMetaValue(bundle);
        new ScanEventReporter().getMetaValue(null);
        assertEquals(2, pending.size());
    }

    @Test
    public void looperThreadOpensAndClosesAnEventByMessageCode() throws Exception {
        // The handler is created on the new thread, so this thread polls until the field is set.
        LooperThread thread = new LooperThread(context);
        thread.start();
        while (thread.handler == null) {
            Thread.sleep(5);
        }
        Handler handler = thread.handler;
        // The handler's private sessions map, read directly to see what each message did.
        Map<String, AnalyticsEvent> sessions = field(handler, "sessions");
        AtomicReference<AnalyticsEvent> opened = new AtomicReference<>();
        // The posted runnable runs after this message on the same looper, so it sees the session
        // this message opened.
        handler.sendMessage(Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, "tx"));
        handler.post(() -> opened.set(sessions.get("")));
        // This code leaves the key in place but maps it to null. The next code ends the looper so
        // that join can return.
        handler.sendMessage(Message.obtain(handler, R.interpolator.fast_out_slow_in));
        handler.sendMessage(Message.obtain(handler, R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0));
        // The bounded join makes a looper that never stops fail on isAlive instead of hanging the
        // test.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertNotNull(opened.get());
        assertTrue(sessions.containsKey(""));
        assertNull(sessions.get(""));
    }

    @Test
    public void anEventIsTimedFromTheStartAnalyticsFacadeStampedOnIt() {
        AnalyticsFacade analytics = AnalyticsFacade.getInstance();
        Bundle bundle = new AppInfoReader(context).read();
        analytics.startEvent(context, bundle); // the first event sets GRS up (its collector URL is hidden) and goes unstamped
        analytics.stopTimer("scan"); // a stop lets the next event report at once
        // After stopTimer, this second event is stamped with a start time. reportEvent then fills
        // its elapsed milliseconds, which must be zero or more.
        AnalyticsEvent event = analytics.startEvent(context, bundle);
        analytics.reportEvent(event);
        assertTrue(Long.parseLong(event.getElapsed()) >= 0);
    }

    @Test
    public void analyticsFacadeStartsAndStopsTheFlushTimer() {
        AnalyticsFacade analytics = AnalyticsFacade.getInstance();
        // b returns false for the test context.
        assertFalse(analytics.b(context));
        // startTimer adds an entry under its name to the static timers map, and stopTimer removes
        // it.
        analytics.startTimer("scan");
        assertTrue(AnalyticsFacade.timers.containsKey("scan"));
        analytics.stopTimer("scan");
        assertFalse(AnalyticsFacade.timers.containsKey("scan"));
    }
}
