/*
 * Delivers notification-click and withdraw commands through FakePushService and checks which
 * posted notifications remain, what is reported and whether an activity starts. It also sends app
 * commands through PushManager and checks that they reach the push service. Notifications are
 * posted through the shadowed NotificationManager before deliver, so the handler has something to
 * cancel.
 */
package com.vivo.push.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.FakePushService;
import com.vivo.push.PushManager;
import com.vivo.push.message.StringListMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts a bare notification on channel c under the given id; the Notification.Builder(Context,
     * String) constructor needs API 26 or later.
     */
    private void post(int id) {
        nm().notify(id, new Notification.Builder(app, "c").setSmallIcon(1).build());
    }

    /** The click's notification JSON is not in the Bundle (its one value is the id): nothing is cancelled or opened. */
    @Test
    public void clickWithoutItemStops() {
        FakePushService.install(app, false, true);
        post(7);
        FakePushService.deliver(app, 5);
        // Notification 7 is still posted, nothing is reported, no activity is started and no click
        // callback is logged.
        assertEquals(1, shadowOf(nm()).getAllNotifications().size());
        assertTrue(FakePushService.sent(app).isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowLog.getLogsForTag("PushCallback").stream().anyMatch(l -> l.msg.startsWith("clicked")));
    }

    /** The notification id reads as -1 (the Bundle's one value is the int command id): only notification -1 goes. */
    @Test
    public void withdrawRemovesNotificationMinusOneAndReportsIt() {
        FakePushService.install(app, false, true);
        post(-1);
        post(42);
        FakePushService.deliver(app, 20);
        // One of the two remains, 42, since only -1 matched.
        assertEquals(1, shadowOf(nm()).getAllNotifications().size());
        // Only the withdraw report, with no -1 ack before it.
        assertEquals(Arrays.asList("1031"), FakePushService.sent(app));
    }

    @Test
    public void appCommandIsRelayedToThePushService() {
        FakePushService.install(app, false, true);
        PushManager.getInstance().sendCommand(new StringListMessage(true, "app1", new ArrayList<>(Arrays.asList("t"))));
        Intent sent = shadowOf(app).getNextStartedService();
        // The relay is an explicit service start aimed at the push service's package, carrying the
        // topic list unchanged as an extra.
        assertEquals(FakePushService.PKG, sent.getPackage());
        assertEquals(Arrays.asList("t"), sent.getExtras().get(""));
    }

    /** A blocked client sends an empty command instead, which carries only the package name. */
    @Test
    public void blockedClientOrRequestWithoutAppIdIsNotRelayed() {
        FakePushService.install(app, false, false);
        PushManager.getInstance().sendCommand(new StringListMessage(true, "app1", new ArrayList<>()));
        assertEquals(Arrays.asList(app.getPackageName()), FakePushService.sent(app));
        // The second install must leave sent empty, since the check below depends on it.
        FakePushService.install(app, false, true);
        PushManager.getInstance().sendCommand(new StringListMessage(true, null, new ArrayList<>()));
        // A null app id stops the request before anything is sent.
        assertTrue(FakePushService.sent(app).isEmpty());
    }
}
