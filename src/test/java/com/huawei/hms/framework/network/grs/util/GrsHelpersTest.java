package com.huawei.hms.framework.network.grs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.c.ServerQuery;
import com.huawei.hms.framework.network.grs.cache.GrsClientState;
import com.huawei.hms.framework.network.grs.connection.GrsHttpsConnector;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.request.GrsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GrsHelpersTest {

    @Test
    public void digestAndUserAgentRunAsFarAsTheHiddenNamesLet() {
        // the charset and algorithm names are hidden, so no digest is made
        assertNull(DigestUtils.digest2("abc"));
        assertEquals("ab", DigestUtils.maskChars("ab"));
        Application app = RuntimeEnvironment.getApplication();
        // the format strings are hidden: only the caller's prefix is left
        assertEquals("p", AppUtils.getUserAgent(app, "p", "op"));
        assertEquals("p", AppUtils.getUserAgent(null, "p", null));
    }

    @Test
    public void connectorRefusesPlainHttpAndNeedsTheTrustStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(GrsHttpsConnector.openHttpsConnection("http://127.0.0.1/", app, "sdk"));
        try {
            // the trust store asset name is hidden, so no socket factory is made and no request leaves
            GrsHttpsConnector.openHttpsConnection("https://127.0.0.1/", app, "sdk");
            fail();
        } catch (AssertionError expected) {
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
    }

    @Test
    public void serviceUnavailableAnswerStartsTheBackOff() {
        Application app = RuntimeEnvironment.getApplication();
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("FR");
        ServerQuery query = new ServerQuery(new ReportBuilder(info, app), new GrsClientState(app));
        // the retry-after header name is hidden too: it reads as ""
        query.onResponse(new GrsResponse(503, Map.of("", List.of("30")), new byte[0], 0));
        assertTrue(TimedCache.getEntry(info.getGrsParasTag(false, true, app)).isValid());
    }
}
