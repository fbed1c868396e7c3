package com.meizu.cloud.pushsdk.platform.register;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.handler.AppMessageCallback;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.AdRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTaskTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final String pkg = ctx.getPackageName();

    private static int statusesSent() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppMessageCallback.TAG)) {
            n += item.msg.startsWith("onRegisterStatus") ? 1 : 0;
        }
        return n;
    }

    /**
     * Without a device id the task clears the push id, reports and retries. The settings' names are hidden, so the
     * push id and its expiry time share the package's one key: the retry reads the stored text as the expiry number.
     */
    @Test
    public void registerRetryStopsAtThePackagesSharedSettingKey() throws Exception {
        new RegisterPushTask(ctx, "app", "key", new PushRequestFactory(ctx), ExecutorFactory.getExecutor()).process();
        assertEquals(1, statusesSent());
        assertEquals("", AdRecorder.getPushId(ctx, pkg));
        Thread.sleep(300);
        assertThrows(ClassCastException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void registerWithoutAppIdOnlyReportsItsInvalidStatus() {
        new RegisterPushTask(ctx, null, "key", new PushRequestFactory(ctx), null).process();
        assertEquals(1, statusesSent());
        assertNull(AdRecorder.getPushId(ctx, pkg));
    }

    /** A task without ids does nothing; one with ids stops at the notification service, whose name is hidden. */
    @Test
    public void notificationTaskStopsAtTheHiddenNotificationService() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification.Builder(ctx, "push").setSmallIcon(android.R.drawable.star_on).build());
        NotificationPushTask task = new NotificationPushTask(ctx, ExecutorFactory.getExecutor(), false);
        task.setMode(1);
        task.process();
        task.setCodes(1);
        assertThrows(NullPointerException.class, task::process);
        assertEquals(1, shadowOf(nm).size());
    }
}
