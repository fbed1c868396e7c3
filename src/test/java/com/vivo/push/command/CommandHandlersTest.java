package com.vivo.push.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommandHandlersTest {

    private Application app;
    private final Bundle fields = new Bundle();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean told(String text) {
        return ShadowLog.getLogsForTag("PushCallback").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    @Test
    public void notificationIsAcknowledgedAndPosted() {
        FakePushService.install(app, false, true);
        fields.putString("", "{\"title\":\"Hi\",\"content\":\"Body\"}");
        FakePushService.deliver(app, 4, fields);
        assertEquals(Arrays.asList("2013:-1"), FakePushService.sent(app));
        assertTrue(told("arrived"));
        assertEquals(1, shadowOf(nm()).getAllNotifications().size());
        assertEquals("Hi", shadowOf(nm()).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void notificationRefusedWhenPushOffOrSignatureFails() {
        FakePushService.install(app, false, true);
        fields.putString("", "{\"title\":\"Hi\"}");
        app.getSharedPreferences("push_client_config", 0).edit().putBoolean("enable_push", false).commit();
        FakePushService.deliver(app, 4, fields);
        assertEquals(Arrays.asList("2013:-1", "2012:1020"), FakePushService.sent(app));
        app.getSharedPreferences("push_client_config", 0).edit().clear().commit();
        FakePushService.install(app, true, true);
        FakePushService.deliver(app, 4, fields);
        assertEquals(Arrays.asList("2013:-1", "2012:1021"), FakePushService.sent(app));
        assertEquals(0, shadowOf(nm()).getAllNotifications().size());
    }

    @Test
    public void passThroughMessageReachesTheCallback() {
        FakePushService.install(app, false, true);
        fields.putString("", "{\"content\":\"hello\"}");
        FakePushService.deliver(app, 3, fields);
        assertEquals(Arrays.asList("2013:-1"), FakePushService.sent(app));
        assertTrue(told("message hello"));
    }

    @Test
    public void topicResultUpdatesTheTopicsAndTellsTheCallback() {
        FakePushService.install(app, false, true);
        StringListCache.getInstance().addItems(Arrays.asList("t1", "t2"));
        fields.putStringArrayList("", new ArrayList<>(Arrays.asList("t1")));
        FakePushService.deliver(app, 2002, fields);
        assertEquals(Arrays.asList("t2"), StringListCache.getInstance().getItems());
        assertTrue(told("unsubscribed 0 [t1] [t1]"));
    }

    @Test
    public void componentSwitchesDisableThenResetTheAppsPushComponents() {
        FakePushService.install(app, false, true);
        PackageManager pm = app.getPackageManager();
        ComponentName service = new ComponentName(app, CommandService.class);
        ComponentName receiver = new ComponentName(app, CommandReceiver.class);
        fields.putInt("", 2);
        FakePushService.deliver(app, 12, fields);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        Intent reset = new Intent("").putExtra("command", 12).putExtra("", 0);
        new CommandReceiver().onReceive(app, reset);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(receiver));
    }

    @Test
    public void settingsSentToTheServiceAreStoredAndRestartStartsItAgain() {
        FakePushService.install(app, false, true);
        Intent counters = new Intent("").putExtra("command", 2016).putExtra("", 7);
        Robolectric.buildService(CommandService.class, counters).create().startCommand(0, 1);
        assertEquals(7, app.getSharedPreferences("push_client_settings", 0).getInt("", 0));
        FakePushService.deliver(app, 9, new Bundle());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CommandService.class.getName(), started.getComponent().getClassName());
    }
}
