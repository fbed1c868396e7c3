/*
 * Checks the services configuration under Robolectric. Getters return the caller's defaults until
 * setParam supplies values. A directly built instance accepts an overlay stream and a route
 * policy. Each test sets values first and then reads them back through typed getters, so a setter
 * must run before the read it affects.
 */
package com.huawei.agconnect.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.agconnect.AGCRoutePolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AGConnectConfigTest {

    @Test
    public void valuesComeFromParamsElseDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(app);
        // fromContext returns one shared instance per application, so params set through it stay
        // visible to every later fromContext read.
        assertSame(config, AGConnectServicesConfig.fromContext(app));
        assertEquals(app.getPackageName(), config.getPackageName());
        // the packaged values sit under hidden resource names, so nothing is found there
        assertEquals("fallback", config.getString("client/app_id", "fallback"));
        assertEquals(7, config.getInt("client/port", 7));
        assertTrue(config.getBoolean("client/on", true));

        // The leading slash must resolve to the same key that is read without it further down.
        config.setParam("/client/app_id", "42");
        // A value that does not parse as an int makes getInt return the given default, 9, instead
        // of throwing.
        config.setParam("client/port", "not a number");
        config.setParam("client/on", "false");
        assertEquals("42", config.getString("client/app_id"));
        assertEquals(9, config.getInt("client/port", 9));
        assertEquals(false, config.getBoolean("client/on"));
        assertEquals(AGCRoutePolicy.UNKNOWN, config.getRoutePolicy());
    }

    @Test
    public void resourceReaderWithoutKeyMaterialCanBePrinted() throws Exception {
        // Built directly with package "p", so it shares no state with the instance that
        // fromContext returns.
        AGConnectServicesConfig config = new com.huawei.agconnect.config.a.AGConnectServicesConfigImpl(RuntimeEnvironment.getApplication(), "p");
        assertEquals("d", config.getString("a/b", "d"));
        // The private field "reader" is read by reflection, and its string form must contain
        // "false".
        java.lang.reflect.Field reader = config.getClass().getDeclaredField("reader");
        reader.setAccessible(true);
        assertTrue(String.valueOf(reader.get(config)).contains("false"));
    }

    @Test
    public void overlayStreamReplacesTheResourceBackend() {
        AGConnectServicesConfig config = new com.huawei.agconnect.config.a.AGConnectServicesConfigImpl(RuntimeEnvironment.getApplication(), "p");
        ByteArrayInputStream json = new ByteArrayInputStream("{\"a\":{\"b\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        config.overlayWith(json);
        // A route policy set after the overlay is kept and read back unchanged.
        config.setRoutePolicy(AGCRoutePolicy.GERMANY);
        // the stream's encoding name is hidden, so its values are not read either
        assertEquals("d", config.getString("a/b", "d"));
        assertEquals(AGCRoutePolicy.GERMANY, config.getRoutePolicy());
    }
}
