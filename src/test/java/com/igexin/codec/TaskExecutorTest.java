/*
 * Tests the shared TaskExecutor singleton. Delayed jobs run in order of their due time, execute
 * can hand a job to a worker thread or run it on the caller's thread, and offered events reach a
 * registered handler. Each job records "name@thread" in a thread-safe list and counts down a
 * latch. The tests wait on the latch, then compare the recorded order and thread names.
 */
package com.igexin.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.protocol.event.ConnectFailedEvent;
import com.igexin.push.task.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    /**
     * Each entry holds the job's name and its running thread's name, so find and threadOf can
     * recover both from the one string.
     */
    private static Job job(List<String> log, String name, CountDownLatch done) {
        return new Job() {
            @Override
            public void execute() {
                log.add(name + "@" + Thread.currentThread().getName());
                done.countDown();
            }
        };
    }

    private static TaskExecutor engine() {
        CoreConfig.context = RuntimeEnvironment.getApplication();
        TaskExecutor executor = TaskExecutor.getInstance();
        // init is called again on the same singleton by every test that uses this helper.
        executor.init(CoreConfig.context);
        return executor;
    }

    @Test
    public void queuedTasksRunByDueTimeOnTheDispatchThreadAndWorkers() throws Exception {
        TaskExecutor executor = engine();
        List<String> log = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        Job late = job(log, "late", done), early = job(log, "early", done);
        // late is enqueued first, so running early before it shows that order comes from the
        // delay, 50 ms against 300 ms, not from the order of insertion.
        late.setDelay(300, TimeUnit.MILLISECONDS);
        early.setDelay(50, TimeUnit.MILLISECONDS);
        assertTrue(executor.enqueue(late, false));
        assertTrue(executor.enqueue(early, false));
        // The job passed here must run on a different thread from the delayed jobs, as the
        // assertion below checks.
        assertTrue(executor.execute(job(log, "worker", done), false, true));
        // The latch of 3 waits for all three jobs before any ordering is checked.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(log.indexOf(find(log, "early")) < log.indexOf(find(log, "late")));
        assertNotEquals(threadOf(find(log, "early")), threadOf(find(log, "worker")));

        List<String> sync = new CopyOnWriteArrayList<>();
        assertTrue(executor.execute(job(sync, "now", new CountDownLatch(1)), true, false));
        // The entry carries the test thread's name and is already present when execute returns, so
        // no wait is needed.
        assertEquals("now@" + Thread.currentThread().getName(), sync.get(0));
    }

    @Test
    public void offeredEventsReachTheRegisteredHandler() throws Exception {
        TaskExecutor executor = engine();
        CountDownLatch got = new CountDownLatch(1);
        List<SchedulableTask> seen = new CopyOnWriteArrayList<>();
        executor.registerTask(new TaskHandler() {
            @Override
            public long getId() {
                return 4711L;
            }

            @Override
            public boolean handle(SchedulableTask task) {
                seen.add(task);
                got.countDown();
                return true;
            }
        });
        ConnectFailedEvent event = new ConnectFailedEvent();
        assertTrue(executor.offerTask(event));
        // The handler is then awaited for up to 5 seconds, and must have received the very event
        // that was offered.
        TaskExecutor.refresh();
        assertTrue(got.await(5, TimeUnit.SECONDS));
        assertEquals(event, seen.get(0));
    }

    /**
     * Returns the first entry for the given name. If the job never ran, it throws an
     * AssertionError that lists the whole log.
     */
    private static String find(List<String> log, String prefix) {
        for (String s : log) {
            if (s.startsWith(prefix + "@")) {
                return s;
            }
        }
        throw new AssertionError(prefix + " did not run: " + log);
    }

    private static String threadOf(String entry) {
        // Cuts at the first '@', so a thread name containing '@' is still returned whole.
        return entry.substring(entry.indexOf('@') + 1);
    }
}
