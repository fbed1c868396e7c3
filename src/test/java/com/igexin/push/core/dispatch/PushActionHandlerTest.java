/*
 * Drives PushActionHandler with decoded server commands, connection events, intents and bundles,
 * and the resend of stored records, then checks the static fields in CoreConfig, PacketCodec,
 * StateMachine and TaskCache each path changes. Commands go through handleCommand, events through
 * handleEvent, intents and bundles through static methods. Because every result lands in shared
 * static state, setUp resets the context, running flag and client id, and each test sets any other
 * field it checks before acting.
 */
package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.config.TaskRecord;
import com.igexin.push.core.config2.TaskCache;
import com.igexin.push.packet.PacketCodec;
import com.igexin.push.protocol.ActionPayload;
import com.igexin.push.protocol.ClientPacket;
import com.igexin.push.protocol.ConfigPayload;
import com.igexin.push.protocol.HeartbeatPayload;
import com.igexin.push.protocol.ReportPayload;
import com.igexin.push.protocol.TimeSyncMessage;
import com.igexin.push.protocol.event.ConnectFailedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import com.igexin.push.config.ConfigParser;

// Incoming commands, connection events, app commands and up-messages through PushActionHandler.
@RunWith(RobolectricTestRunner.class)
public class PushActionHandlerTest {
    /**
     * One singleton handler, shared by every test in the class.
     */
    private final PushActionHandler handler = PushActionHandler.getInstance();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CoreConfig.context = app;
        // the connectivity service under the name the code asks for (hidden, "" at run time)
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("",
                app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // running starts false so the time-sync command setting it to true is visible.
        CoreConfig.running = false;
        CoreConfig.clientId = "cid";
    }

    @Test
    public void commandsGoToTheirHandlers() {
        // Backoff example: a time-sync command marks the connection running and clears
        // backoffMillis from 5000 to 0.
        CoreConfig.backoffMillis = 5000L;
        assertTrue(handler.handleCommand(new TimeSyncMessage()));
        assertTrue(CoreConfig.running);
        assertEquals(0L, CoreConfig.backoffMillis);

        // The bind packet's timestamp and session id become CoreConfig's bound timestamp and bound
        // session id.
        ClientPacket bind = new ClientPacket();
        bind.timestamp = 4242L;
        bind.sessionId = "s";
        bind.token = "t";
        handler.handleCommand(bind);
        assertEquals(4242L, CoreConfig.boundTimestamp);
        assertEquals("s", CoreConfig.boundSessionId);

        ConfigPayload session = new ConfigPayload();
        // A config reply with result 1 sets configConfirmed.
        session.result = 1;
        handler.handleCommand(session);
        assertTrue(CoreConfig.configConfirmed);

        // The heartbeat refreshes lastSyncTime, so it can only stay equal or grow.
        long before = CoreConfig.lastSyncTime;
        handler.handleCommand(new HeartbeatPayload());
        assertTrue(CoreConfig.lastSyncTime >= before);
        // An empty ActionPayload is only handled; nothing is asserted about it.
        handler.handleCommand(new ActionPayload());

        ReportPayload reset = new ReportPayload();
        // A report with code 0 ends the session: running goes false and sessionId returns to 0.
        reset.code = 0;
        handler.handleCommand(reset);
        assertFalse(CoreConfig.running);
        assertEquals(0L, CoreConfig.sessionId);
        // handleCommand returns false for null.
        assertFalse(handler.handleCommand(null));
    }

    @Test
    public void connectionEvents() {
        // A failed connect moves the state machine to RECONNECT.
        handler.handleEvent(new ConnectFailedEvent());
        assertEquals(StateMachine.State.RECONNECT, StateMachine.getInstance().getState());
        CoreConfig.running = true;
        // A disconnect clears running and resets lastSequence from 9 back to -1.
        PacketCodec.lastSequence = 9;
        handler.handleEvent(new DisconnectedEvent());
        assertFalse(CoreConfig.running);
        assertEquals(-1, PacketCodec.lastSequence);
    }

    @Test
    public void intentsAndBundles() {
        Application app = RuntimeEnvironment.getApplication();
        PushActionHandler.handleIntent(new Intent().putExtra("", "extra"));
        assertEquals("extra", CoreConfig.launchExtra);
        // initialized stays false until the toggle intent carries true.
        assertFalse(CoreConfig.initialized.get());
        PushActionHandler.handleToggleIntent(new Intent().putExtra("", true));
        assertTrue(CoreConfig.initialized.get());
        // the bundle's action names are hidden: an unknown one changes nothing
        Bundle bundle = new Bundle();
        bundle.putString("", "unknown");
        PushActionHandler.dispatchBundle(bundle);
        // a notification click of this app goes on to the app's service
        CoreConfig.expectedCallbackValue = app.getPackageName();
        com.igexin.push.core.feedback.PushIntentHandler.handleIntent(new Intent().putExtra("", app.getPackageName()));
        assertTrue(org.robolectric.Shadows.shadowOf(app).getNextStartedService() != null);
    }

    @Test
    public void oldRecordsAreSentAgainUpToTheRetryLimit() throws Exception {
        // maxRetry 3 is loaded from config before any resend.
        ConfigParser.parse("{\"maxRetry\":3}", true);
        TaskCache cache = TaskCache.getInstance();
        cache.tasks.clear();
        long id = 777L;
        // A type-2 record dated 30 seconds ago, old enough to be resent.
        cache.tasks.add(new TaskRecord(id, "{\"a\":1}", (byte) 2, System.currentTimeMillis() - 30000L));
        // Retry trace: the first resend raises retryCount to 1; an immediate second call leaves 1
        // because the resend moved the record's time forward; aging it 30 s gives 2; aging it
        // again still gives 2, so with maxRetry 3 the record stops at 2 retries.
        PushActionHandler.resendPendingMessages();
        assertEquals(1, cache.findTask(id).retryCount);
        PushActionHandler.resendPendingMessages();
        assertEquals(1, cache.findTask(id).retryCount);
        cache.findTask(id).timestamp -= 30000L;
        PushActionHandler.resendPendingMessages();
        assertEquals(2, cache.findTask(id).retryCount);
        cache.findTask(id).timestamp -= 30000L;
        PushActionHandler.resendPendingMessages();
        assertEquals(2, cache.findTask(id).retryCount);
    }
}
