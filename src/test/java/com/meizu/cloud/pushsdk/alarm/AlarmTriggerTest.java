/*
 * Tests an alarm-based trigger under Robolectric. The first test uses the plain application
 * context: start fails before any alarm is set, yet a broadcast still runs the task exactly once.
 * The second test gives the trigger a context wrapper that returns the shadowed AlarmManager for
 * every service name. That way start and cancel can be seen in the shadow's next scheduled alarm.
 */
package com.meizu.cloud.pushsdk.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AlarmTriggerTest {

    /** The alarm service's name is hidden, so no alarm is set; the trigger's broadcast still runs the task once. */
    @Test
    public void triggerBroadcastRunsTheTaskOnce() {
        Application ctx = RuntimeEnvironment.getApplication();
        AtomicInteger runs = new AtomicInteger();
        AlarmTrigger trigger = new AlarmTrigger(ctx, runs::incrementAndGet, 1000);
        // The test expects this exception, and the broadcasts below still reach the task, so the
        // receiver is in place even though start failed.
        assertThrows(NullPointerException.class, trigger::start);
        ctx.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast, also drained by idling the main looper, must not run the task again,
        // so the count stays at 1.
        ctx.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    /** A trigger cancelled before it fires starts again. This context hands out the alarm service under the hidden name. */
    @Test
    public void cancelledTriggerStartsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Context ctx = new ContextWrapper(app) {
            // Returns the wrapper itself, so code that switches to the application context still
            // reaches the overridden getSystemService.
            @Override public Context getApplicationContext() { return this; }
            // Hands out the same AlarmManager whatever name is asked for, the hidden one included.
            @Override public Object getSystemService(String name) { return alarms; }
        };
        AlarmTrigger trigger = new AlarmTrigger(ctx, () -> { }, 1000);
        assertTrue(trigger.start());
        trigger.cancel();
        // After cancel the shadow holds no pending alarm, so the alarm seen after the next start
        // comes from that start.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(trigger.start());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
