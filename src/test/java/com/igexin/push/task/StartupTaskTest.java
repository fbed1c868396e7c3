package com.igexin.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The startup timer as the service's start hands it to the engine's workers: due once per interval until cancelled.
@RunWith(RobolectricTestRunner.class)
public class StartupTaskTest {

    @Test(timeout = 20000)
    public void runsOncePerIntervalUntilCancelled() throws Exception {
        CoreConfig.context = RuntimeEnvironment.getApplication();
        TaskExecutor.getInstance().init(CoreConfig.context);
        CoreConfig.interval = 150L;
        CoreConfig.startupScheduled = true; // the service's own startup timer is left as it is
        StartupTask startup = new StartupTask();
        TaskExecutor.getInstance().execute(startup, false, true); // to a worker, as PushActionHandler.registerReceivers
        long last = CoreConfig.startupTaskTime;
        for (int runs = 0; runs < 3; Thread.sleep(2L)) {
            long seen = CoreConfig.startupTaskTime;
            if (seen != last) {
                assertTrue("ran again after " + (seen - last) + " ms", runs == 0 || seen - last >= 140L);
                last = seen;
                runs++;
            }
        }
        startup.cancel();
        Thread.sleep(200L);
        long stopped = CoreConfig.startupTaskTime;
        Thread.sleep(500L);
        CoreConfig.interval = 0L;
        assertEquals(stopped, CoreConfig.startupTaskTime);
    }
}
