/*
 * Checks two rules. SessionTracker keeps one session id while updates arrive less than half an
 * hour apart. ConfigLookup reads values registered through ReportSession, or returns defaults for
 * names that were never registered.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    @Test
    public void sessionIsKeptUntilHalfAnHourIdle() {
        SessionTracker session = new SessionTracker();
        // A fixed epoch-millisecond start keeps every timestamp deterministic.
        long start = 1_700_000_000_000L;
        session.update(start);
        String id = session.getSessionId();
        assertTrue(session.isNewSession());
        session.update(start + 60_000L);
        assertEquals(id, session.getSessionId());
        assertFalse(session.isNewSession());
        // The gap since the last update here is exactly 1,800,000 ms, and it already starts a new
        // session. A gap of exactly 30 minutes therefore counts as expired.
        session.update(start + 60_000L + 1_800_000L);
        assertNotEquals(id, session.getSessionId());
        assertTrue(session.isNewSession());
    }

    @Test
    public void configLookupsUseTheRegisteredEntryOrTheirDefaults() {
        ReportConfig primary = new ReportConfig();
        primary.setValue("https://127.0.0.1/collect");
        // Registering the primary config on session "rules" makes its value that name's collector
        // URL.
        new ReportSession("rules").setPrimaryConfig(primary);
        assertEquals("https://127.0.0.1/collect", ConfigLookup.getCollectorUrl("rules", ""));
        ConfigLookup.setLastReportTime("rules", "", 42L);
        assertEquals(42L, ConfigLookup.getLastReportTime("rules", ""));
        // An unregistered name gets the defaults: 7 keep days, a 10 KB cache threshold and an
        // empty URL.
        assertEquals(7, ConfigLookup.getKeepDays("unknown", ""));
        assertEquals(10, ConfigLookup.getCacheThresholdKb("unknown", ""));
        assertEquals("", ConfigLookup.getCollectorUrl("unknown", ""));
    }
}
