/*
 * Starts a local HTTP server on a free port and checks that no request reaches it. A direct call
 * through the shared client must throw IllegalStateException. EncryptedConfigFetcher.fetch must
 * neither deliver a config nor hit the server within one second.
 */
package com.getui.gtc.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedConfigFetcherTest {

    @Test
    public void fetchIsRefusedByTheNetworkGuardBeforeItsRequest() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        final CountDownLatch hit = new CountDownLatch(1);
        final String[] path = new String[1];
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path[0] = exchange.getRequestURI().getPath();
            byte[] body = "x".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The latch opens only after the reply is sent, so an open latch means a request was
            // fully served.
            hit.countDown();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cfg";
            // the connectivity service name is hidden (empty), so the shared client's guard sees no network
            try {
                HttpClientHolder.httpClient.newCall(new com.getui.gtc.base.http.Request.Builder().url(url).build()).execute();
                fail();
            } catch (IllegalStateException expected) {
            }
            // Any delivered config fails the test.
            EncryptedConfigFetcher.fetch(url, "AAAAAAAAAAAAAAAAAAAAAA==", config -> fail());
            // The one-second wait gives a background fetch time to reach the server. await returns
            // false if it never did.
            assertFalse(hit.await(1, TimeUnit.SECONDS));
        } finally {
            // Stopping with no delay frees the port whether the test passed or failed.
            server.stop(0);
        }
    }
}
