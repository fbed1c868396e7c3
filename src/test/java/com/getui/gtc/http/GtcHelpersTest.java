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
import com.getui.gtc.storage.db.DataManager;
import com.getui.gtc.util.codec.DataCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GtcHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setContext() {
        GtcProvider.setContext(app);
    }

    private static boolean refused(PolicyConfig.Entry entry, File file) throws Exception {
        try {
            DownloadHelper.downloadFile(entry, file.getPath());
            fail("the loopback port is closed");
        } catch (IOException | IllegalStateException requestFailed) {
            // the request went out (or stopped at the client's network check)
            return false;
        } catch (RuntimeException limited) {
            return limited.getClass() == RuntimeException.class;
        }
        return false;
    }

    @Test
    public void downloadsAreLimitedPerHourAndFreedAfterTheBlock() throws Exception {
        PolicyConfig.Entry entry = new PolicyConfig.Entry();
        entry.packageName = "policy";
        entry.iconUrl = "http://127.0.0.1:1/policy";
        File file = new File(app.getCacheDir(), "policy");
        // the window's first request resets the count, then ten more go out
        for (int i = 0; i < 11; i++) {
            assertEquals(false, refused(entry, file));
        }
        assertTrue(refused(entry, file));
        // an hour later the block is over and the next download goes to its request
        DataManager.getInstance().rateStore.save("policy", System.currentTimeMillis() - 2 * 3600 * 1000L, -1);
        assertEquals(false, refused(entry, file));
    }

    @Test
    public void codecsRoundTrip() throws Exception {
        ArrayList<String> list = new ArrayList<>(List.of("a", "b"));
        assertEquals(list, SystemUtils.deserialize(SystemUtils.serialize(list)));
        assertEquals(new ArrayList<>(), SystemUtils.deserialize(SystemUtils.serialize(new ArrayList<>())));
        byte[] framed = ("12345678" + new String(DataCodec.encode("id".getBytes())) + "87654321").getBytes();
        assertEquals("id", new String(CipherUtils.decrypt(framed)));
    }

    @Test
    public void loggerWritesToLogcatWhenEnabled() {
        Logger logger = new Logger(app);
        logger.setGlobalTag("gtc");
        logger.d("hello");
        logger.setLogcatEnable(false);
        logger.d("quiet");
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("hello")).count());
        assertEquals(0, ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("quiet")).count());
    }

    @Test
    public void pushLoaderHandsTheBundleToThePushInterface() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        PushLoader loader = new PushLoader(ok -> {
            if (ok) {
                loaded.countDown();
            }
        });
        loader.pushInterface = bundle -> bundle.containsKey("");
        loader.sendLoadMessage("lib", "task", "impl", "1", "1.0");
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        Pair<?, ?> found = PushLoader.findReceiverService(app, Service.class);
        assertTrue(found.second == null || Service.class.isAssignableFrom((Class<?>) found.second));
    }
}
