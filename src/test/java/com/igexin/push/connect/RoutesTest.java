/*
 * Tests route handling in the connect package. A probe runs on ConnectChecker's static executor
 * and its listener stores the result in an array slot. RouteState is driven through updateRoutes,
 * removeCurrentRoute and refresh with two entries of known latency. ReconnectBackoff delays are
 * read under fixed CoreConfig flags.
 */
package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.rule.ReconnectBackoff;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Server address choice: a route probe against a loopback server socket, route order and failover; the back-off.
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Test
    public void probeOfALiveRouteStopsAtTheHiddenSchemeSeparator() throws Exception {
        // Port 0 lets the system choose a free port.
        try (ServerSocket server = new ServerSocket(0)) {
            int port = server.getLocalPort();
            IpCacheEntry entry = new IpCacheEntry("tcp://127.0.0.1:" + port, port);
            XfrConfig.ConnectResult[] got = new XfrConfig.ConnectResult[1];
            ConnectChecker checker = new ConnectChecker();
            checker.entry = entry;
            checker.setListener((result, e) -> got[0] = result);
            // Replaces the shared static pool, which has no core threads and at most 12 workers,
            // so the probe has an executor to run on.
            ConnectChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<>());
            // get blocks until the probe finishes, so the listener has already filled got[0].
            ConnectChecker.executor.submit(new ConnectProbe(checker)).get();
            // the address's scheme separator is a hidden name: the parse takes "://127.0.0.1" for the host
            assertEquals(XfrConfig.ConnectResult.FAILURE, got[0]);
            // A failed probe leaves the entry's latency at Integer.MAX_VALUE.
            assertEquals(Integer.MAX_VALUE, entry.getLatency());
        }
    }

    @Test
    public void failedRouteIsCountedAndPassed() {
        RouteState state = new RouteState();
        IpCacheEntry a = new IpCacheEntry("tcp://a:1", 1);
        IpCacheEntry b = new IpCacheEntry("tcp://b:2", 2);
        a.update("1.1.1.1:1", 500L, System.currentTimeMillis());
        // a has a latency of 500 ms and b a latency of 20 ms.
        b.update("2.2.2.2:2", 20L, System.currentTimeMillis());
        state.updateRoutes(Arrays.asList(a, b));
        state.removeCurrentRoute();
        // Removing the current route moves the index from 0 to 1.
        assertEquals(1, state.currentIndex);
        state.removeCurrentRoute();
        state.refresh();
        // After refresh, b, with latency 20 against a's 500, heads the list.
        assertEquals(b, state.routes.get(0));
        state.setMode(RouteState.Mode.FAILOVER);
        // The mode's code maps back to the same mode.
        assertEquals(RouteState.Mode.FAILOVER, RouteState.Mode.fromCode(state.mode.code));
    }

    @Test
    public void backoffGrowsInStepsAndIsCapped() {
        CoreConfig.pushEnabled = true;
        CoreConfig.sdkStarted = true;
        CoreConfig.reconnectDelay = 0L;
        ReconnectBackoff backoff = new ReconnectBackoff();
        long first = backoff.getDelay();
        long second = backoff.getDelay();
        // Either the first delay is already the 1200000 ms cap, or the second delay is exactly 150
        // ms longer than the first.
        assertTrue(first == 1200000L || second == first + 150L);
        CoreConfig.reconnectDelay = 1199999L;
        // Even with the base delay set just under the cap, the result never exceeds 1200000 ms.
        assertTrue(backoff.getDelay() <= 1200000L);
    }
}
