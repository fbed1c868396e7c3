/*
 * Runs the push timers through the shared engine with execute(task, true, false), so each task
 * finishes before the test reads the CoreConfig fields and runAt times it set. setUp puts the
 * flags the tasks read into a started, push-enabled, not-running state with a client id.
 * turnPushOff clears the started and enabled flags after every test. The last test checks that
 * ProtocolFilter builds socket connect tasks only while the network flag is set.
 */
package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.base.kit.codec.socket.task.SocketConnectTask;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.packet.PacketCodec;
import com.igexin.push.rule.ProtocolFilter;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.task.PollingTask;
import com.igexin.push.task.StartupTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

// The timers, each run once by the engine (synchronously), and the socket-task factory.
@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    /**
     * This is the process-wide engine, shared with the other test classes.
     */
    private final TaskExecutor engine = TaskExecutor.getInstance();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CoreConfig.context = app;
        // the connectivity service under the name the code asks for (hidden, "" at run time)
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("",
                app.getSystemService(Context.CONNECTIVITY_SERVICE));
        CoreConfig.sdkStarted = true;
        CoreConfig.pushEnabled = true;
        CoreConfig.running = false;
        CoreConfig.clientId = "cid";
    }

    @org.junit.After
    public void turnPushOff() {
        // no reconnect loop left running for the tests after this one
        CoreConfig.sdkStarted = false;
        CoreConfig.pushEnabled = false;
    }

    @Test
    public void pollingAsksForAQuickNetworkCheckWhichReconnects() {
        NetworkCheckTask check = NetworkCheckTask.getInstance();
        CoreConfig.networkAvailable = true;
        engine.execute(new PollingTask(), true, false);
        // Polling requests a 100 ms network check and moves the check's next run to within 100 ms
        // of now.
        assertEquals(100L, CoreConfig.networkCheckDelay);
        assertTrue(check.runAt - System.currentTimeMillis() <= 100L);

        // A non-zero back-off lets the test observe the check resetting it to 0.
        CoreConfig.backoffMillis = 9000L;
        engine.execute(check, true, false);
        assertTrue(CoreConfig.networkAvailable);
        assertEquals(0L, CoreConfig.backoffMillis);
        // After a successful check, the next one is scheduled more than 1700000 ms, about 28
        // minutes, ahead.
        assertTrue(check.runAt - System.currentTimeMillis() > 1700000L);
    }

    @Test
    public void startupAndHeartbeatTimersRescheduleThemselves() {
        StartupTask startup = StartupTask.getInstance();
        engine.execute(startup, true, false);
        assertTrue(CoreConfig.startupTaskTime > 0L);
        // After its run, the startup timer is scheduled more than a minute ahead.
        assertTrue(startup.runAt > System.currentTimeMillis() + 60000L);
        HeartbeatTask heartbeat = HeartbeatTask.getInstance();
        engine.execute(heartbeat, true, false);
        // The 1000 ms slack covers time that passes between scheduling and this check.
        assertTrue(heartbeat.runAt >= System.currentTimeMillis() + XfrConfig.checkInterval - 1000L);
        heartbeat.stop();
        assertTrue(heartbeat.cancelled);
    }

    @Test
    public void protocolFilterMakesSocketTasksOnlyWhileConnected() {
        ProtocolFilter filter = new ProtocolFilter(CoreConfig.context);
        CoreConfig.networkAvailable = true;
        Object task = filter.create("tcp://127.0.0.1:1", PacketCodec.defaultValue());
        assertTrue(task instanceof SocketConnectTask);
        assertTrue(filter.accepts((SocketConnectTask) task));
        CoreConfig.networkAvailable = false;
        // With the network flag off, no task is made, whatever codec is passed.
        assertNull(filter.create("tcp://127.0.0.1:1", null));
    }
}
