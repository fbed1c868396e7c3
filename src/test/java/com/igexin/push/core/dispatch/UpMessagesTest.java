/*
 * Checks the send results of the shared PushController and PushActionHandler's up-message helpers,
 * the device report that lands as a TaskCache record, and two HTTP tasks run through
 * EncryptedHttpTask.execute. The controller is the one held by ClientSession's holder, so flags
 * set on it here, such as connected, are seen by the handler's static senders. setUp initialises
 * TaskExecutor because reportDeviceInfo finishes asynchronously and the test polls for its record.
 */
package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config.ActionSettings;
import com.igexin.push.core.config.TaskRecord;
import com.igexin.push.core.config2.TaskCache;
import com.igexin.push.core.download.ConfigDownloadTask;
import com.igexin.push.core.download.ImageDownloadListener;
import com.igexin.push.core.download.ImageDownloadTask;
import com.igexin.push.d.PushController;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.EncryptedHttpTask;
import com.igexin.push.protocol.HandshakeMessage;
import com.igexin.push.protocol.message.PlainMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Up-messages through the controller's send rules, the device report kept in TaskCache, and the HTTP tasks.
@RunWith(RobolectricTestRunner.class)
public class UpMessagesTest {
    /**
     * The same controller instance the core uses, so its connected flag must be reset after the
     * test.
     */
    private final PushController controller = ClientSession.Holder.getInstance().pushController;

    @Before
    public void setUp() {
        CoreConfig.context = RuntimeEnvironment.getApplication();
        CoreConfig.clientId = "cid";
        com.igexin.codec.TaskExecutor.getInstance().init(CoreConfig.context);
    }

    @Test
    public void sendRulesAndReports() throws Exception {
        CoreConfig.running = false;
        controller.connected = true;
        // Return codes while not running: a nameless PlainMessage gives -1, requestSync gives -3,
        // yet a login handshake is accepted with 0.
        assertEquals(-1, controller.sendPacket(null, new PlainMessage(), false));
        assertEquals(-3, PushActionHandler.requestSync());
        assertEquals(0, controller.sendPacket("login", new HandshakeMessage(), false));
        CoreConfig.running = true;
        // Once running is true, requestSync returns 0.
        assertEquals(0, PushActionHandler.requestSync());
        PushActionHandler.reportStatus("s");
        PushActionHandler.sendHeartbeat();

        // retries starts at 0 so the report's increment shows as 1.
        CoreConfig.retries = 0;
        CoreConfig.appLastTime = System.currentTimeMillis();
        TaskCache.getInstance().tasks.clear();
        PushActionHandler.getInstance().reportDeviceInfo();
        // Polls up to 250 times every 20 ms, about 5 seconds, for the asynchronous report to be
        // stored.
        for (int i = 0; i < 250 && TaskCache.getInstance().tasks.isEmpty(); i++) {
            Thread.sleep(20);
        }
        TaskRecord report = TaskCache.getInstance().tasks.get(0);
        // The device report is kept as a type-5 record and raises retries to 1.
        assertEquals(5, report.type);
        assertEquals(1, CoreConfig.retries);
        // Put back because the controller is shared with other tests.
        controller.connected = false;
    }

    @Test
    public void httpTasksRunToTheirAnswer() throws Exception {
        CoreConfig.lastTime = 0L;
        // The config task sets lastTime when it runs against the loopback address, so it rises
        // above 0.
        new EncryptedHttpTask(new ConfigDownloadTask("http://127.0.0.1:9/config", new JSONArray())).execute();
        assertTrue(CoreConfig.lastTime > 0L);

        // A trailing separator is kept so file names can be appended directly.
        CoreConfig.imageDir = RuntimeEnvironment.getApplication().getCacheDir() + File.separator;
        ActionSettings settings = new ActionSettings();
        // done[0] records success, done[1] failure.
        boolean[] done = new boolean[2];
        ImageDownloadTask image = new ImageDownloadTask("http://127.0.0.1:9/i.png", "icon", "", settings, 2,
                new ImageDownloadListener() {
                    public void onDownloaded(BaseActionBean action) {
                        done[0] = true;
                    }

                    public void onFailed() {
                        done[1] = true;
                    }
                });
        new EncryptedHttpTask(image).execute();
        // The loopback download ends in onFailed.
        assertTrue(done[1]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 2x2 PNG handed to onSuccess completes the download: the listener receives the action
        // and settings.token holds the path of the saved file.
        image.onSuccess(png.toByteArray());
        assertTrue(done[0]);
        assertTrue(new File(settings.token).exists());
    }
}
