/*
 * Checks the stored-state singletons against the static CoreConfig fields they update. ConfigStore
 * setters write through to CoreConfig at once; TaskCache holds TaskRecord entries with a per-type
 * limit and tracks retries per record; a new ClientInfo copies the current CoreConfig values.
 * setUp sets the application context and initialises ClientSession before any store is touched.
 */
package com.igexin.push.core.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config.ClientInfo;
import com.igexin.push.core.config.TaskRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Stored state: ConfigStore setters update the live values (the rows go to SQLite on the engine; the hidden database
// and table names keep them from landing), TaskCache keeps its per-type caps, ClientInfo takes its snapshot.
@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

    @Before
    public void setUp() {
        CoreConfig.context = RuntimeEnvironment.getApplication();
        ClientSession.Holder.getInstance().init();
    }

    @Test
    public void configStoreSettersKeepTheirValues() {
        ConfigStore store = ConfigStore.getInstance();
        store.setCount(7);
        assertEquals(7, CoreConfig.count);
        // setStatus returns true for a new value and false when the same value is set again.
        assertTrue(store.setStatus("2026-12-16"));
        assertFalse(store.setStatus("2026-12-16"));
        // The boolean picks the target field: true sends setExtraValue to extraValuePrimary, false
        // sends setTagValue to tagValueReplace.
        store.setExtraValue("{\"r\":1}", true);
        store.setTagValue("{\"c\":2}", false);
        assertEquals("{\"r\":1}", CoreConfig.extraValuePrimary);
        assertEquals("{\"c\":2}", CoreConfig.tagValueReplace);
        // false routes the sync key to the secondary field, syncKeySecondary.
        store.setSyncKey("k", false);
        assertEquals("k", CoreConfig.syncKeySecondary);
        store.setSessionId(99L);
        assertEquals(99L, CoreConfig.sessionId);
        // reset puts the session id back to 0.
        store.reset();
        assertEquals(0L, CoreConfig.sessionId);
    }

    @Test
    public void taskCacheCapsAndReplacesByType() {
        TaskCache cache = TaskCache.getInstance();
        // tasks is a list in a singleton, cleared so records from other tests don't count toward
        // the limits checked here.
        cache.tasks.clear();
        for (int i = 0; i < 5; i++) {
            // Five type-5 records go in but three remain, so type 5 is held to three entries.
            cache.addTask(new TaskRecord(100 + i, "{}", (byte) 5, 0L));
        }
        assertEquals(3, cache.tasks.size());
        // Type 2 keeps one record: adding 201 drops 200, which findTask then cannot find.
        cache.addTask(new TaskRecord(200, "{\"a\":1}", (byte) 2, 0L));
        cache.addTask(new TaskRecord(201, "{\"a\":2}", (byte) 2, 0L));
        assertNull(cache.findTask(200));
        // updateRecord returns true for a known id, sets its timestamp to 55 and raises retryCount
        // from 0 to 1.
        assertTrue(cache.updateRecord(201, 55L));
        assertEquals(55L, cache.findTask(201).timestamp);
        assertEquals(1, cache.findTask(201).retryCount);
        cache.deleteTask(201, true);
        assertNull(cache.findTask(201));
    }

    @Test
    public void clientInfoTakesTheCurrentValues() {
        // ClientInfo copies these values when it is constructed, so they are set before new.
        CoreConfig.sdkVersion = "3.5";
        CoreConfig.pushToken = "tok";
        ClientInfo info = new ClientInfo();
        assertEquals("3.5", info.sdkVersion);
        assertEquals("tok", info.token);
    }
}
