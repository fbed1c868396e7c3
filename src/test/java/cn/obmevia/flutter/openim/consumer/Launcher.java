/*
 * Runs the Host test class through JUnit so that app start-up happens inside a Robolectric
 * sandbox. It prints each created provider, the activity's component, the engine, every attached
 * plugin and every registered channel with its handler class. Each failure's stack trace is
 * printed, and the process exits with 0 if the run passed and 1 otherwise.
 */
package cn.obmevia.flutter.openim.consumer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: builds MainActivity through the activity controller
 * and prints what came up. Run with the README's start command.
 */
public final class Launcher {

    public static void main(String[] args) {
        // Set before JUnit starts so the Robolectric runner loads the plain Android jars instead
        // of preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Running Host through JUnitCore lets RobolectricTestRunner build the sandbox that the
        // start-up code runs in.
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Host {
        @Test
        public void start() throws Exception {
            // Providers are created and printed first, before the activity is built.
            for (String provider : AppHost.installProviders()) {
                System.out.println("provider created: " + provider);
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            FlutterEngine engine = activity.getFlutterEngine();
            System.out.println("MainActivity up: " + activity.getComponentName().flattenToShortString());
            System.out.println("Flutter engine: " + engine);
            for (FlutterPlugin plugin : engine.getPlugins().attached()) {
                System.out.println("plug-in attached: " + plugin.getClass().getName());
            }
            // Each channel name is printed in quotes, so an empty name still shows up.
            engine.getDartExecutor().getBinaryMessenger().handlers().forEach((channel, handler) ->
                    System.out.println("channel '" + channel + "' handled by " + handler.getClass().getName()));
        }
    }
}
