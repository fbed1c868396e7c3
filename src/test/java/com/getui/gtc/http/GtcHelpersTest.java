/*
 * Robolectric tests of several gtc helpers, all using the application as the GtcProvider context.
 * They cover the download guard and its rate check, the serialize and cipher round trips, logcat
 * output switched by the logger, and the push loader handing a load message to its interface.
 */
package com.getui.gtc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Service;
import android.util.Pair;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;
import com.getui.gtc.cipher.CipherUtils;
import com.getui.gtc.dim.util.SystemUtils;
import com.getui.gtc.entity.PolicyConfig;
import com.getui.gtc.push.loader.PushLoader;
import com.getui.gtc.util.codec.DataCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GtcHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setContext() {
        // Runs before each test so the helpers read this application as their context.
        GtcProvider.setContext(app);
    }

    @Test
    public void downloadStopsAtTheNetworkGuardThenAtTheRateCheck() throws Exception {
        PolicyConfig.Entry entry = new PolicyConfig.Entry();
        entry.packageName = "policy";
        // The entry's URL points at port 1 on the local host.
        entry.iconUrl = "http://127.0.0.1:1/policy";
        String path = new File(app.getCacheDir(), "policy").getPath();
        try {
            // The first call gets as far as the HTTP client and throws there.
            DownloadHelper.downloadFile(entry, path);
            fail("no request goes out");
        } catch (IllegalStateException guard) {
            // the client's network check asks for a system service by a hidden name, gets none: no network
        }
        try {
            // The same entry and path are used again, so the rate check reads what the first call
            // stored.
            DownloadHelper.downloadFile(entry, path);
            fail("the rate check reads the time back");
        } catch (ClassCastException rateCheck) {
            // the count and the time are kept under one name (their suffixes are hidden): the count replaced the time
        }
    }

    @Test
    public void codecsRoundTrip() throws Exception {
        ArrayList<String> list = new ArrayList<>(List.of("a", "b"));
        // A list survives serialize then deserialize unchanged, and an empty list comes back as an
        // empty ArrayList.
        assertEquals(list, SystemUtils.deserialize(SystemUtils.serialize(list)));
        assertEquals(new ArrayList<>(), SystemUtils.deserialize(SystemUtils.serialize(new ArrayList<>())));
        // The encoded id is framed by eight characters on each side, which decrypt must strip
        // before decoding to "id".
        byte[] framed = ("12345678" + new String(DataCodec.encode("id".getBytes())) + "87654321").getBytes();
        assertEquals("id", new String(CipherUtils.decrypt(framed)));
    }

    @Test
    public void loggerWritesToLogcatWhenEnabled() {
        Logger logger = new Logger(app);
        logger.setGlobalTag("gtc");
        // Logged while logcat output is on, which it is until it is switched off.
        logger.d("hello");
        logger.setLogcatEnable(false);
        logger.d("quiet");
        // Counting by message text keeps log lines from other code out of the check.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("hello")).count());
        assertEquals(0, ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("quiet")).count());
    }

    @Test
    public void pushLoaderHandsTheBundleToThePushInterface() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        // The latch counts down only on success, so a failed load leaves it closed and the await
        // below times out after five seconds.
        PushLoader loader = new PushLoader(ok -> {
            if (ok) {
                loaded.countDown();
            }
        });
        // The message goes to this stub instead of the real interface, and its result is whether
        // the bundle holds that key.
        loader.pushInterface = bundle -> bundle.containsKey("");
        loader.sendLoadMessage("lib", "task", "impl", "1", "1.0");
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        Pair<?, ?> found = PushLoader.findReceiverService(app, Service.class);
        // The check passes when no service class is found, or when the class found is a Service
        // subclass.
        assertTrue(found.second == null || Service.class.isAssignableFrom((Class<?>) found.second));
    }
}
