/*
 * Tests the queue that holds push intents per package and resends them when a broadcast arrives.
 * Three intents are queued for packages a, b and a again. After the broadcast, the test waits for
 * a marker task on the serial executor, so any resend work placed there earlier has finished. The
 * services started afterwards show one intent per package, in the order b then a, with different
 * alert settings.
 */
package com.meizu.cloud.pushsdk.handler.queue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntentQueueTest {

    private static Intent forPackage(String pkg) {
        // Targets a named service component and carries a parsed message whose single key, and so
        // its upload package name, is the given package.
        return new Intent("").setClassName("push.service", "push.service.Service").putExtra("", MessageParser.parse("{\"\":'" + pkg + "'}"));
    }

    private static MessageV3 message(Intent intent) {
        return intent.getParcelableExtra("");
    }

    @Test
    public void queuedIntentsAreResentOnePerPackageOnlyTheLastWithAlerts() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        IntentQueue queue = new IntentQueue(ctx);
        queue.enqueue(forPackage("a"), "a");
        queue.enqueue(forPackage("b"), "b");
        // Package a is queued twice, but only one intent for a comes out, and it comes after b.
        queue.enqueue(forPackage("a"), "a");
        ctx.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // A marker task on the same serial executor; once it runs, every task submitted there
        // earlier has run too.
        SerialExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        Intent first = shadowOf(ctx).getNextStartedService();
        Intent last = shadowOf(ctx).getNextStartedService();
        // Exactly two services were started, one per package.
        assertNull(shadowOf(ctx).getNextStartedService());
        assertEquals("b", message(first).getUploadDataPackageName());
        // The earlier intent is resent without sound, while the last one keeps its vibrate
        // setting.
        assertFalse(message(first).getAdvanceSetting().getNotifyType().isSound());
        assertEquals("a", message(last).getUploadDataPackageName());
        assertTrue(message(last).getAdvanceSetting().getNotifyType().isVibrate());
    }
}
