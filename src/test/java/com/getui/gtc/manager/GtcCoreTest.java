/*
 * Robolectric tests of the gtc core in its own sandbox. The provider created at app start starts
 * the core, which takes over a legacy id, registers one module and answers id requests. Other
 * tests check that a loaded module is announced by broadcasts and registered, and that dynamic
 * config is stored, listed and reported to listeners. The server list switches and confirms
 * servers per key, and report and config requests fail in the ways tested here. The @Before step
 * writes the legacy id and only then creates the providers, so the core finds the id when it
 * starts.
 */
package com.getui.gtc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.SdkLoadCallback;
import com.getui.gtc.constant.GtcIdManager;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.config.SdkConfigApi;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.server.ServerManager;

import cn.obmevia.flutter.openim.consumer.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Its own sandbox (the instrumented package sets it apart): the core's one start is made here, after the legacy id.
@Config(instrumentedPackages = "com.getui.gtc")
@RunWith(RobolectricTestRunner.class)
public class GtcCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHost() throws Exception {
        // a legacy id kept under the (hidden, empty) preference names: the id's own digest name is hidden, so a new
        // id could not be made
        app.getSharedPreferences("", 0).edit().putString("", "legacy-id").commit();
        AppHost.installProviders();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 250 tries, about five seconds. It returns quietly on timeout
        // and leaves the assertion after it to report the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void providerStartsTheCoreWhichRegistersItselfAndMakesAnId() throws Exception {
        // the host created the manifest's provider at app start
        assertSame(app, GtcProvider.context());
        // The id and the module list are filled by background work, so each is polled before it is
        // checked.
        waitFor(() -> GtcIdManager.gtcId != null);
        SdkManager core = SdkManager.Holder.getInstance();
        waitFor(() -> !StubCache.Holder.getInstance().modules().isEmpty());
        // Exactly one module is registered, the one the core adds for itself.
        assertEquals(1, StubCache.Holder.getInstance().modules().size());

        String id = GtcIdManager.gtcId;
        // The core reused the stored legacy id instead of making a new one.
        assertEquals("legacy-id", id);

        List<String> told = new ArrayList<>();
        // requestCid returns the current id at once and later also reports it through the
        // callback.
        String current = core.requestCid(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                told.add(cid);
            }

            @Override
            public void onFailure(String error) {
                told.add("failed");
            }
        });
        assertEquals(id, current);
        waitFor(() -> !told.isEmpty());
        // The callback got the same id exactly once and no failure.
        assertEquals(List.of(id), told);
    }

    @Test
    public void loadedModuleIsAnnouncedAndRegistered() throws Exception {
        // A successful load for module 3 with id cid-1 must send two broadcasts and register the
        // module.
        new SdkLoadCallback(app, "v1", 3, "app").onSuccess("cid-1");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        // The first broadcast uses the package name as its action and is addressed to this
        // package. The second uses the action passed in.
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals(app.getPackageName(), sent.get(0).getPackage()); // the id stays in the app
        assertEquals("v1", sent.get(1).getAction());
        // Registration is asynchronous, so the module is polled for under key 3.
        waitFor(() -> StubCache.Holder.getInstance().modules().containsKey("3"));
        SdkInfo info = StubCache.Holder.getInstance().modules().get("3");
        assertEquals("cid-1", info.getCid());
        // an empty id announces nothing
        new SdkLoadCallback(app, "v1", 4, "app").onSuccess("");
        // The count is still two, so module 4 produced no broadcast.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void dynamicConfigIsSavedListedAndTold() {
        Map<String, String> config = new HashMap<>();
        config.put("interval", "60");
        List<String> changed = new ArrayList<>();
        // The listener records the channel of each change it is told about.
        SdkConfigApi.addListener(app, (channel, map) -> changed.add(channel));
        SdkConfigApi.saveConfig(app, "push", config);
        assertEquals("60", SdkConfigApi.getConfigMap(app, "push").get("interval"));
        assertTrue(SdkConfigApi.listAllConfigs(app).containsKey("push"));
        // One save produced exactly one notification, for the push channel.
        assertEquals(List.of("push"), changed);
        // a config without credentials is refused
        assertNull(SdkConfigApi.getConfig(app, new SdkConfig.Builder().channel("push").build()));
    }

    @Test
    public void serverSwitchesOnlyFromTheServerInUseUntilAllFailed() {
        Map<String, List<String>> servers = new HashMap<>();
        servers.put("k", List.of("https://a", "https://b"));
        ServerManager.addBuildInServerMap(servers);
        assertEquals("https://a", ServerManager.getServer("k"));
        // b is not in use, so switching away from it is refused and a stays current.
        assertFalse(ServerManager.switchServer("k", "https://b"));
        // a failed while in use, so the manager moves on to b.
        assertTrue(ServerManager.switchServer("k", "https://a"));
        assertEquals("https://b", ServerManager.getServer("k"));
        // both have failed: the caller stops retrying
        assertFalse(ServerManager.switchServer("k", "https://b"));
        // Confirming a makes it current again and clears the failures, so a later failure of a can
        // switch once more.
        ServerManager.confirmServer("k", "https://a");
        assertEquals("https://a", ServerManager.getServer("k"));
        assertTrue(ServerManager.switchServer("k", "https://a"));
        // An unknown key still yields a server rather than null.
        assertNotNull(ServerManager.getServer("none"));
    }

    @Test
    public void reportStopsAtTheHiddenCharsetOnEachServerThenFails() {
        Map<String, List<String>> servers = new HashMap<>();
        // Two servers are registered under the key, so the report must try each one before giving
        // up.
        servers.put("", List.of("http://127.0.0.1:1", "http://127.0.0.1:2"));
        ServerManager.addBuildInServerMap(servers);
        try {
            com.getui.gtc.http.ReportClient.reportEvent("event", 301);
            throw new AssertionError("no server answers");
        } catch (Exception expected) {
            // the body's charset name is hidden (ReportClient, new String(.., "")): each server's try stops there,
            // before any request goes out, and once every server has failed that failure is thrown
            assertTrue(expected instanceof java.io.UnsupportedEncodingException);
        }
    }

    @Test
    public void configFetchThatIsNotRetriedTellsItsCallerOfTheFailure() throws Exception {
        // Collects each failure the fetch reports, so the test can check it is reported exactly
        // once.
        List<Exception> failures = new ArrayList<>();
        // no server is known under the (hidden) key, so the failed request has no other server to switch to
        com.getui.gtc.request.ConfigFetcher.fetchWithListener(new com.getui.gtc.request.ConfigCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, Map<String, String> body) {
            }

            @Override
            public void onFailure(Exception e) {
                failures.add(e);
            }

            @Override
            public void onResponse(String data) {
            }
        });
        waitFor(() -> !failures.isEmpty());
        // After the wait, exactly one failure is expected: the request was not retried and its
        // caller was told once.
        assertEquals(1, failures.size());
    }
}
