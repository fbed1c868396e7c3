package com.vivo.push.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.push.FakePushService;
import com.vivo.push.PushManager2;
import com.vivo.push.message.NotificationDataMessage;
import com.vivo.push.message.StringListMessage;
import com.vivo.push.sdk.CommandReceiver;
import com.vivo.push.util.NotificationCodec;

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

    private void post(int id) {
        nm().notify(id, new Notification.Builder(app, "c").setSmallIcon(1).build());
    }

    @Test
    public void clickCancelsReportsAndOpensTheUrl() {
        FakePushService.install(app, false, true);
        post(7);
        String json = "{\"title\":\"Hi\",\"skipType\":2,\"skipContent\":\"https://example.org/a\"}";
        CommandReceiver.handle(app, new NotificationDataMessage(app.getPackageName(), 7, NotificationCodec.fromJson(json)));
        assertEquals(0, shadowOf(nm()).getAllNotifications().size());
        assertEquals(Arrays.asList("2012:1030"), FakePushService.sent(app));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.org/a"), opened.getData());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PushCallback").stream().anyMatch(l -> l.msg.startsWith("clicked")));
    }

    @Test
    public void withdrawRemovesTheNotificationAndReportsIt() {
        FakePushService.install(app, false, true);
        post(42);
        post(43);
        Bundle fields = new Bundle();
        fields.putLong("", 42L);
        FakePushService.deliver(app, 20, fields);
        assertEquals(1, shadowOf(nm()).getAllNotifications().size());
        assertEquals(Arrays.asList("2012:1031"), FakePushService.sent(app));
    }

    @Test
    public void appCommandIsRelayedToThePushService() {
        FakePushService.install(app, false, true);
        PushManager2.getInstance().sendCommand(new StringListMessage(true, "app1", new ArrayList<>(Arrays.asList("t"))));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(FakePushService.PKG, sent.getPackage());
        assertEquals(2002, sent.getIntExtra("command", -1));
        assertEquals(app.getPackageName(), sent.getStringExtra("client_pkg"));
    }

    @Test
    public void blockedClientOrRequestWithoutAppIdIsNotRelayed() {
        FakePushService.install(app, false, false);
        PushManager2.getInstance().sendCommand(new StringListMessage(true, "app1", new ArrayList<>()));
        assertEquals(Arrays.asList("0:null"), FakePushService.sent(app));
        FakePushService.install(app, false, true);
        PushManager2.getInstance().sendCommand(new StringListMessage(true, null, new ArrayList<>()));
        assertTrue(FakePushService.sent(app).isEmpty());
    }
}
