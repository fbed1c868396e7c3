/*
 * Robolectric tests of app start-up. start() creates the declared content providers, then builds
 * and sets up MainActivity and returns its Flutter engine. The tests check how many plugins
 * start-up attaches, that a plugin whose registration throws is logged and skipped while the
 * others still attach, how MainActivity's channel handler answers, and the photo browser plugin's
 * answers. Answer collects every handler reply in one list so a test can compare them in call
 * order.
 */
package cn.obmevia.flutter.openim.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.example.photo_browser.PhotoBrowserPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Records what a method-call handler answered. */
    static final class Answer implements MethodChannel.Result {
        /**
         * Replies are appended in call order. An error is kept as "error:" plus its code, dropping
         * the message and details.
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            answers.add("error:" + code);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    }

    static FlutterEngine start() throws Exception {
        // Providers are installed before the activity is built, because Robolectric does not
        // create them itself.
        AppHost.installProviders();
        // setup() drives the activity through create, start, post-create, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity.getFlutterEngine();
    }

    @Test
    public void appStartAttachesEveryPlugin() throws Exception {
        FlutterEngine engine = start();
        List<FlutterPlugin> plugins = engine.getPlugins().attached();
        // The full plugin count from start-up registration. Adding or removing a plugin dependency
        // changes this number.
        assertEquals(50, plugins.size());
        assertTrue(plugins.stream().anyMatch(p -> p instanceof PhotoBrowserPlugin));
    }

    @Test
    public void pluginWhoseRegistrationThrowsIsLoggedAndSkipped() {
        // A registry that throws for the photo browser plugin and hands every other plugin to the
        // normal add.
        PluginRegistry failing = new PluginRegistry(null) {
            @Override
            public void add(FlutterPlugin plugin) {
                if (plugin instanceof PhotoBrowserPlugin) {
                    throw new IllegalStateException("refused");
                }
                super.add(plugin);
            }
        };
        // An engine whose getPlugins returns the failing registry, so the generated registrant
        // adds through it.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication()) {
            @Override
            public PluginRegistry getPlugins() {
                return failing;
            }
        };
        GeneratedPluginRegistrant.registerWith(engine);
        // One fewer than the 50 of a normal start. Only the refused plugin is missing, so
        // registration went on past the exception.
        assertEquals(49, failing.attached().size());
        // The refusal must appear in the log with its exception attached, which shows the
        // registrant caught it rather than letting it escape.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable instanceof IllegalStateException));
    }

    @Test
    public void stopScreenCaptureAnswersOnMainActivityChannel() throws Exception {
        FlutterEngine engine = start();
        MethodChannel.MethodCallHandler handler = engine.getDartExecutor().getBinaryMessenger().handler("");
        // Start-up alone must have registered the handler, before any call is sent.
        assertNotNull(handler);
        // Hands in an empty task, which asks for the screen capture service to start. The check at
        // the end expects this same service to be stopped.
        ScreenCaptureService.runWhenProjectionReady(RuntimeEnvironment.getApplication(), () -> {});
        Answer answer = new Answer();
        // A call with the handled name is answered with success(null). Any other name gets
        // notImplemented, so the list prints as [null, notImplemented].
        handler.onMethodCall(new MethodCall("", null), answer);
        handler.onMethodCall(new MethodCall("other", null), answer);
        assertEquals("[null, notImplemented]", answer.answers.toString());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Handling the first call also stopped the screen capture service, so it is the next
        // stopped service recorded.
        assertEquals(ScreenCaptureService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void photoBrowserAnswersWithRelease() throws Exception {
        FlutterEngine engine = start();
        PhotoBrowserPlugin plugin = new PhotoBrowserPlugin();
        // A fresh plugin instance is added to the started engine before its channel is used.
        engine.getPlugins().add(plugin);
        Answer answer = new Answer();
        // deliver sends each call straight to the handler on that channel, and answer receives the
        // reply.
        engine.getDartExecutor().getBinaryMessenger().deliver("", new MethodCall("", null), answer);
        engine.getDartExecutor().getBinaryMessenger().deliver("", new MethodCall("x", null), answer);
        // The handled method answers with the device's Android release string; the second, unknown
        // method is not implemented.
        assertEquals(Build.VERSION.RELEASE, answer.answers.get(0));
        assertEquals("notImplemented", answer.answers.get(1));
    }
}
