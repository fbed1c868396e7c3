package com.meizu.cloud.pushsdk.platform.register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.meizu.cloud.pushsdk.common.DeviceIdUtils;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.handler.AppMessageCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.AdRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PushTaskTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final String pkg = ctx.getPackageName();

    private RegisterPushTask register() {
        return new RegisterPushTask(ctx, "app", "key", new PushRequestFactory(ctx), ExecutorFactory.getExecutor());
    }

    private static void setDeviceId(String id) throws Exception {
        Field f = DeviceIdUtils.class.getDeclaredField("cachedDeviceId");
        f.setAccessible(true);
        f.set(null, id);
    }

    @After
    public void clearDeviceId() throws Exception {
        setDeviceId("");
    }

    private static int statusesSent() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppMessageCallback.TAG)) {
            n += item.msg.startsWith("onRegisterStatus") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void registerUsesAnUnexpiredCachedPushIdOfThisDevice() throws Exception {
        setDeviceId("DEV");
        int later = (int) (System.currentTimeMillis() / 1000) + 600;
        AdRecorder.setPushId(ctx, "devold", pkg);
        AdRecorder.setExpireTime(ctx, later, pkg);
        assertEquals("devold", register().doRegister().getPushId());

        AdRecorder.setPushId(ctx, "OTHER1", pkg);
        assertNull(register().doRegister().getPushId());
        assertEquals("", AdRecorder.getPushId(ctx, pkg));
    }

    @Test
    public void registerRetriesAtMostThreeTimesWithoutDeviceIdThenRequests() throws Exception {
        RegisterPushTask task = register();
        task.process();
        assertEquals(1, statusesSent());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, statusesSent());

        task.doRegister();
        RegisterStatus requested = task.doRegister();
        assertEquals("0", requested.getCode());
        assertEquals("MalformedURLException", requested.getMessage());
    }

    @Test
    public void registerWithoutAppIdOnlyReportsItsInvalidStatus() {
        new RegisterPushTask(ctx, null, "key", new PushRequestFactory(ctx), null).process();
        assertEquals(1, statusesSent());
        assertNull(AdRecorder.getPushId(ctx, pkg));
    }

    @Test
    public void notificationTaskClearsAllByIdOrByTag() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification.Builder(ctx, "push").setSmallIcon(android.R.drawable.star_on).build();
        nm.notify(1, n);
        nm.notify("T", 2, n);
        nm.notify(3, n);
        NotificationPushTask task = new NotificationPushTask(ctx, ExecutorFactory.getExecutor(), false);
        task.setMode(1);
        task.process();
        assertEquals(3, shadowOf(nm).size());
        task.setCodes(1);
        task.process();
        assertEquals(2, shadowOf(nm).size());
        task.setMode(2);
        task.setExtra("T");
        task.process();
        assertEquals(1, shadowOf(nm).size());
        task.setMode(0);
        task.process();
        assertEquals(0, shadowOf(nm).size());
    }
}
