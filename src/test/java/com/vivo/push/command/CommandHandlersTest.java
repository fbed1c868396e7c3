/*
 * Delivers push commands by id through FakePushService under Robolectric and checks what each
 * handler reports, logs, posts or stores. Each test installs the fake service with two flags,
 * calls deliver with a command id, then reads FakePushService.sent (the reported codes, in order),
 * notifications, preferences, component states or log lines.
 */
package com.vivo.push.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.push.FakePushService;
import com.vivo.push.cache.StringListCache;
import com.vivo.push.sdk.CommandReceiver;
import com.vivo.push.sdk.CommandService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Commands delivered to the app's receiver or service: their one value is the command id (see FakePushService). */
@RunWith(RobolectricTestRunner.class)
public class CommandHandlersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Matches by prefix over every PushCallback log line of this test, so told("arrived") is true
     * for any callback message that starts with that word.
     */
    private boolean told(String text) {
        return ShadowLog.getLogsForTag("PushCallback").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    /** Acked (id -1), not checked (the certificate type is hidden, so no verify key), then reported as itemless (1027). */
    @Test
    public void notificationOfASigningServiceIsAckedThenReportedWithoutItem() {
        FakePushService.install(app, true, true);
        FakePushService.deliver(app, 4);
        // The list is compared whole and in order, so the ack must come before the report and
        // nothing else may be sent.
        assertEquals(Arrays.asList("-1", "1027"), FakePushService.sent(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertFalse(told("arrived"));
    }

    @Test
    public void notificationRefusedWhenPushIsOff() {
        FakePushService.install(app, false, true);
        // commit returns only after the write, so the value is in place when the handler reads
        // preferences.
        app.getSharedPreferences("", 0).edit().putBoolean("", false).commit();
        FakePushService.deliver(app, 4);
        // The same ack as in the signing case, but report 1020 in place of 1027.
        assertEquals(Arrays.asList("-1", "1020"), FakePushService.sent(app));
    }

    @Test
    public void passThroughMessageIsAckedButHasNoContent() {
        FakePushService.install(app, false, true);
        FakePushService.deliver(app, 3);
        assertEquals(Arrays.asList("-1"), FakePushService.sent(app));
        assertFalse(told("message"));
    }

    @Test
    public void topicResultReadsNoTopics() {
        FakePushService.install(app, false, true);
        StringListCache.getInstance().addItems(Arrays.asList("t1", "t2"));
        FakePushService.deliver(app, 2002);
        // Both seeded topics survive, so the handler removed none.
        assertEquals(Arrays.asList("t1", "t2"), StringListCache.getInstance().getItems());
        assertFalse(told("unsubscribed"));
    }

    /** Both modes read as the id 12, which is none of 0 (reset), 1 (enable) and 2 (disable). */
    @Test
    public void componentSwitchReadsModesTwelveAndLeavesTheComponents() {
        FakePushService.install(app, false, true);
        FakePushService.deliver(app, 12);
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(l -> l.msg.equals("1212")));
        PackageManager pm = app.getPackageManager();
        // DEFAULT for both components shows the handler neither enabled nor disabled either of
        // them.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(app, CommandService.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(app, CommandReceiver.class)));
    }

    @Test
    public void settingsSentToTheServiceAreStoredAndRestartStartsItAgain() {
        FakePushService.install(app, false, true);
        Intent counters = new Intent("").putExtra("", 2016);
        // buildService runs onCreate and onStartCommand (flags 0, start id 1) directly, not
        // through startService, so it adds nothing to the started-service queue read below.
        Robolectric.buildService(CommandService.class, counters).create().startCommand(0, 1);
        // The int extra 2016 is read back from preferences, so the service stored it.
        assertEquals(2016, app.getSharedPreferences("", 0).getInt("", 0));
        FakePushService.deliver(app, 9);
        // The first start recorded after command 9 must name CommandService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CommandService.class.getName(), started.getComponent().getClassName());
    }
}
