/*
 * Checks three executor singletons in turn. The serial one runs tasks in the order they were
 * submitted, the priority one runs its task on a thread at Thread.MAX_PRIORITY, and the cached one
 * runs two tasks at once. Each check waits on a CountDownLatch for at most five seconds.
 */
package com.meizu.cloud.pushsdk.executor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {

    @Test
    public void serialRunsInOrderPriorityAtMaxCachedInParallel() throws Exception {
        // CopyOnWriteArrayList lets worker threads add entries that the test thread then reads
        // without extra locking.
        List<Integer> order = new CopyOnWriteArrayList<>();
        CountDownLatch serial = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            SerialExecutor.getInstance().execute(() -> { order.add(n); serial.countDown(); });
        }
        assertTrue(serial.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2), order);

        // A one-element array lets the lambda hand back the priority; the latch's await orders
        // that write before the read below.
        int[] priority = new int[1];
        CountDownLatch prio = new CountDownLatch(1);
        PriorityExecutor.getInstance().execute(() -> { priority[0] = Thread.currentThread().getPriority(); prio.countDown(); });
        assertTrue(prio.await(5, TimeUnit.SECONDS));
        assertEquals(Thread.MAX_PRIORITY, priority[0]);

        CountDownLatch both = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            // Each task counts down and then waits for the other. Both reach zero quickly only if
            // the two run in parallel; run one after the other, the first would sit in its wait
            // for up to five seconds before the second could count down.
            CachedExecutor.getInstance().execute(() -> {
                both.countDown();
                try {
                    both.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        assertTrue(both.await(5, TimeUnit.SECONDS));
    }
}
