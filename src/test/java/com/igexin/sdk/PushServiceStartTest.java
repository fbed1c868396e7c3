/*
 * Starts the public PushService through Robolectric's service controller and checks that the core
 * service reports running, the startup and network-check timers are marked scheduled, the shared
 * controller is connected, and the manifest declares the SDK's activities, service and receiver.
 * The static flags are cleared at the end because other tests read CoreConfig.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.util.PushChecks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The host starts the SDK's service as Android would; the core comes up and the manifest holds what PushChecks wants.
@RunWith(RobolectricTestRunner.class)
public class PushServiceStartTest {

    @Test
    public void startingTheServiceBringsTheCoreUp() {
        Application app = RuntimeEnvironment.getApplication();
        // create runs before startCommand, the order Android uses for a started service.
        Robolectric.buildService(PushService.class, new Intent(app, PushService.class)).create().startCommand(0, 1);
        assertTrue(com.igexin.push.core.PushService.isRunning());
        assertTrue(CoreConfig.sdkStarted);
        assertTrue(CoreConfig.startupScheduled);
        assertTrue(CoreConfig.networkCheckScheduled);
        assertNull(ClientSession.SessionHolder.getInstance().dbHelper.db); // the database name is hidden: none opens
        assertTrue(ClientSession.SessionHolder.getInstance().pushController.connected);
        // The activities must be declared in the merged manifest for these checks to pass.
        assertTrue(PushChecks.isActivityRegistered(app, PushActivity.class));
        assertTrue(PushChecks.isActivityRegistered(app, GActivity.class));
        // The query lists are empty unless the service and receiver are declared.
        assertFalse(app.getPackageManager().queryIntentServices(new Intent(app, PushService.class), 0).isEmpty());
        assertFalse(app.getPackageManager().queryBroadcastReceivers(new Intent(app, PushReceiver.class), 0).isEmpty());
        // Cleared so later tests start from a stopped SDK.
        CoreConfig.sdkStarted = false;
        CoreConfig.pushEnabled = false;
    }
}
