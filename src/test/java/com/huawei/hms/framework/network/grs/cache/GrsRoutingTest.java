/*
 * Tests service address routing. A local configuration answers a service URL only once enabled. A
 * client falls back from stored answers to that configuration. A server query with no servers
 * fails to its callback. Two helpers handle JSON merging and expiry. localConfig builds a model
 * with one service "svc", whose single serving maps "root" to one URL. Tests either query that
 * model directly or register it in KeyCache for a client built from the same base info. The
 * enabled field and updateCountryUrls must both be set before a query returns the URL.
 */
package com.huawei.hms.framework.network.grs.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsCallback;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.local.model.ApplicationBean;
import com.huawei.hms.framework.network.grs.local.model.Service;
import com.huawei.hms.framework.network.grs.local.model.Serving;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.request.GrsResponse;
import com.huawei.hms.framework.network.grs.request.JsonMerger;
import com.huawei.hms.framework.network.grs.request.ServiceFetcher;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GrsRoutingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Built with true, yet its queries still return null until the enabled field is set.
     */
    private static GrsLocalConfig localConfig(Application app) {
        GrsLocalConfig config = new com.huawei.hms.framework.network.grs.b.FallbackLocalConfig(app, true);
        Serving serving = new Serving();
        // The serving is added under an empty group id, and the service routes by the service
        // country.
        serving.setGroupId("");
        serving.setUrls(Map.of("root", "https://svc.example/"));
        Service service = new Service();
        service.setName("svc");
        service.setRouteBy("ser_country");
        service.addServing(serving.getGroupId(), serving);
        config.model = new ApplicationBean();
        config.model.addService("svc", service);
        return config;
    }

    @Test
    public void localConfigAnswersOnlyWhenEnabled() {
        GrsLocalConfig config = localConfig(app);
        GrsBaseInfo info = new GrsBaseInfo();
        GrsClientState client = new GrsClientState(app);
        // The fresh configuration is not enabled, so even a known service and key give null.
        assertNull(config.queryValue(app, client, info, "svc", "root", true));
        config.enabled = true;
        config.updateCountryUrls(info);
        assertEquals("https://svc.example/", config.queryValue(app, client, info, "svc", "root", true));
        // An unknown service gives null, and a known service's map has no entry for a missing key.
        assertNull(config.queryValue(app, client, info, "other", "root", true));
        assertNull(config.queryServiceMap(app, client, info, "svc", false).get("missing"));
    }

    @Test
    public void clientPrefersStoredAnswerThenLocalConfig() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        GrsClient client = new GrsClient(app, info);
        GrsLocalConfig local = localConfig(app);
        local.enabled = true;
        local.updateCountryUrls(info);
        // Registered under this package name and the same base info, so the client built from info
        // finds it.
        KeyCache.getInstance(app.getPackageName(), info).setConfig(local);
        // the server list is hidden, so the query finds no server and the local config answers
        assertEquals("https://svc.example/", client.synGetGrsUrl("svc", "root"));

        GrsApi.grsSdkInit(app, info);
        // The key comes from the same info passed to grsSdkInit, so the JSON stored under it is
        // what synGetGrsUrl finds.
        String key = info.getGrsParasKey(false, true, app);
        // the expiry's key suffix is hidden, so the expiry is read from the answer's own key: the stored answer is
        // taken as expired, no server answers, and the stale stored answer is used
        new GrsClientState(app).getCacheInfo().putString(key, "{\"svc\":{\"root\":\"https://stored.example/\"}}");
        assertEquals("https://stored.example/", GrsApi.synGetGrsUrl("svc", "root"));
        assertTrue(GrsApp.getInstance().getIssueCountryCode(app).length() > 0);
    }

    @Test
    public void serverQueryWithoutServersFailsToTheCallback() throws Exception {
        GrsBaseInfo info = new GrsBaseInfo();
        GrsClientState client = new GrsClientState(app);
        CountDownLatch failed = new CountDownLatch(1);
        // The callback may come from another thread, so a latch with a 10-second wait signals
        // failure. onSuccess does nothing, so any success leaves the latch unreleased and fails
        // the test.
        client.getRequestHandler().queryAsync(new ReportBuilder(info, app), new GrsCallback() {
            @Override
            public void onSuccess(GrsResponse response) {
            }

            @Override
            public void onFailure() {
                failed.countDown();
            }
        }, "svc", client.getListener());
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // With no server answering, refresh returns an empty string.
        assertEquals("", new ServiceFetcher(app, client, info).refresh(true));
    }

    @Test
    public void mergeAndExpiryRules() throws Exception {
        // Arrays under the same key merge without duplicates: [a,b] and [b,c] give three entries.
        String merged = JsonMerger.merge("{\"\":[\"a\",\"b\"]}", "{\"\":[\"b\",\"c\"]}");
        assertEquals(3, new org.json.JSONObject(merged).getJSONArray("").length());
        // A null expiry counts as expired, as does a time one second past. A time 60 seconds ahead
        // does not.
        assertTrue(ExpiryUtils.isExpired(null));
        assertTrue(ExpiryUtils.isExpired(System.currentTimeMillis() - 1000));
        assertEquals(false, ExpiryUtils.isExpired(System.currentTimeMillis() + 60000));
    }
}
