/*
 * Follows ScreenCaptureService's task queue through the service's lifecycle. A task handed in
 * before the service runs waits. It runs once the service has started in the foreground with its
 * notification channel created. Later tasks run at once, and after destroy a new task does not
 * run.
 */
package cn.obmevia.flutter.openim.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureServiceTest {

    @Test
    public void tasksWaitForTheForegroundServiceAndQueueAgainAfterDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = new ArrayList<>();

        ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("queued"));
        // Handing in a task asks for the service to start. Robolectric only records that request,
        // so no service instance exists yet.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(ScreenCaptureService.class.getName(), asked.getComponent().getClassName());
        // Even after the main looper is drained, the task has not run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran.size());

        ServiceController<ScreenCaptureService> controller =
                Robolectric.buildService(ScreenCaptureService.class, asked).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(""));
        // Once the service is in the foreground, the queued task runs on the next main-looper
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("queued"), ran);

        // With the service running, a new task runs on the next pass instead of waiting.
        ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("at once"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("queued", "at once"), ran);

        controller.destroy();
        ScreenCaptureService.runWhenProjectionReady(app, () -> ran.add("after destroy"));
        shadowOf(Looper.getMainLooper()).idle();
        // The list still holds its two entries, so the task handed in after destroy did not run.
        assertEquals(2, ran.size());
    }
}
