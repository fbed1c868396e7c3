/*
 * Collects usage events, each a string key with an ordered key/value map, and forwards them to
 * LogDispatcher once reporting is configured. Until then, log queues up to 100 events and starts a
 * ReportThread for this instance at most once every 6 seconds. tryReport resolves a server URL
 * through GrsClient, configures reporting with it and replays the queue; after that, events go
 * straight to report. Each report writes through LogDispatcher.log with 0 and with 1 and arranges
 * a single delayed flush on a Timer, so a burst of events shares one flush three seconds later.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UsageReporter {
    private static volatile UsageReporter instance = new UsageReporter();
    private volatile long lastReportTime;
    /**
     * Set only by drainPending; once true, log skips the queue and pending is null.
     */
    private volatile boolean ready;
    private Timer timer = new Timer();
    /**
     * True while no flush is scheduled; report clears it when it schedules a FlushTask, and the
     * task sets it again before flushing.
     */
    private volatile boolean flushAllowed = true;
    private final Lock lock = new ReentrantLock();
    /**
     * Events logged before reporting is ready, replaced by null once they have been replayed.
     */
    private List<PendingEntry> pending = new ArrayList<>(5);

    private class PendingEntry {
        private String key;
        private LinkedHashMap<String, String> values;

        private PendingEntry(String str, LinkedHashMap<String, String> linkedHashMap) {
            this.key = str;
            this.values = linkedHashMap;
        }
    }

    private class FlushTask extends TimerTask {
        private FlushTask() {
        }

        @Override
        public void run() {
            try {
                // Re-enabling before the flush lets an event arriving during or after it schedule
                // the next flush.
                UsageReporter.this.flushAllowed = true;
                LogDispatcher.flush();
            } catch (Exception e) {
                LogUtil.e(StringDecoder._se_v1("").intern(), e.getMessage());
            }
        }
    }

    private UsageReporter() {
    }

    public static UsageReporter getInstance() {
        return instance;
    }

    /**
     * Any exception, from the country lookup or the GRS query alike, yields null, which tryReport
     * treats as not ready.
     */
    private String fetchGrsUrl(Context context) {
        String intern = StringDecoder._se_v1("").intern();
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            String countryCode = new CountryCodeResolver(context, false).getCountryCode();
            Log.i(intern, StringDecoder._se_v1("").intern() + countryCode);
            if (countryCode != null && !countryCode.isEmpty()) {
                String intern2 = StringDecoder._se_v1("").intern();
                // The service country is set only when the code is nonempty and differs from a
                // fixed string; upper-casing with Locale.ENGLISH keeps the result independent of
                // the device locale.
                if (!intern2.equals(countryCode)) {
                    grsBaseInfo.setSerCountry(countryCode.toUpperCase(Locale.ENGLISH));
                }
            }
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            String intern3 = StringDecoder._se_v1("").intern();
            String intern4 = StringDecoder._se_v1("").intern();
            // Synchronous lookup by two fixed keys, so the calling thread waits for it.
            String synGetGrsUrl = grsClient.synGetGrsUrl(intern3, intern4);
            Log.i(intern, StringDecoder._se_v1("").intern() + synGetGrsUrl + StringDecoder._se_v1("").intern() + grsBaseInfo.getSerCountry());
            return synGetGrsUrl;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * tryLock makes concurrent callers return at once instead of waiting. Configuration and replay
     * happen only when a context exists and a nonempty URL comes back; otherwise ready stays false
     * and a later log can start another ReportThread. ReportSettings.load runs before
     * ConfigBuilder applies options 0 and 1, both set to the same URL.
     */
    final void tryReport() {
        if (this.lock.tryLock() && !this.ready) {
            try {
                Context context = DynamicModuleInitializer.getContext();
                if (context != null) {
                    String fetchGrsUrl = fetchGrsUrl(context);
                    if (fetchGrsUrl != null) {
                        if (!fetchGrsUrl.isEmpty()) {
                            ReportSettings.load();
                            ConfigBuilder serverUrl = new ConfigBuilder(context).setEnabled(false).setDebug(false).setOption(0, fetchGrsUrl);
                            serverUrl.setOption(1, fetchGrsUrl).apply();
                            drainPending();
                        }
                    }
                }
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Shares the monitor with queue, so no event can be added between the replay and clearing
     * pending; queued events are replayed in arrival order, and because ready is set first, later
     * queue calls report directly and never touch the null list.
     */
    private synchronized void drainPending() {
        this.ready = true;
        for (PendingEntry pendingEntry : this.pending) {
            report(pendingEntry.key, pendingEntry.values);
        }
        this.pending = null;
    }

    /**
     * Rechecks ready under the monitor because drainPending may have run after log's unlocked
     * check; once 100 events are queued, new ones are dropped.
     */
    private synchronized void queue(String str, LinkedHashMap<String, String> linkedHashMap) {
        if (this.ready) {
            report(str, linkedHashMap);
        } else if (this.pending.size() < 100) {
            this.pending.add(new PendingEntry(str, linkedHashMap));
        }
    }

    private void maybeStartReport() {
        long currentTimeMillis = System.currentTimeMillis();
        // lastReportTime starts at 0, so the first call always starts a thread; after a start at
        // t, calls at t+4 s do nothing and a call at t+7 s starts another.
        if (currentTimeMillis - this.lastReportTime > 6000) {
            this.lastReportTime = currentTimeMillis;
            new ReportThread(this, StringDecoder._se_v1("").intern()).start();
        }
    }

    private void report(String str, LinkedHashMap<String, String> linkedHashMap) {
        LogDispatcher.log(0, str, linkedHashMap);
        LogDispatcher.log(1, str, linkedHashMap);
        // Only the first report after a flush schedules a FlushTask 3000 ms later; reports before
        // that task runs rely on the same flush.
        if (this.flushAllowed) {
            this.flushAllowed = false;
            this.timer.schedule(new FlushTask(), 3000);
        }
        LogUtil.debug("", linkedHashMap.toString());
    }

    public void log(String str, LinkedHashMap<String, String> linkedHashMap) {
        // The fast path reads the volatile ready flag without locking; when it is false the event
        // goes through queue, which decides again under the monitor.
        if (this.ready) {
            report(str, linkedHashMap);
        } else {
            queue(str, linkedHashMap);
            maybeStartReport();
        }
    }
}
