package com.huawei.hms.framework.network.grs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.hms.framework.network.grs.connection.GrsHttpsConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
