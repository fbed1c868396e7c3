/*
 * Sets up the Flutter host activity with one extra method channel, whose name is decoded at
 * runtime. Through it, Dart code can ask for the screen capture foreground service to be stopped.
 */
package cn.obmevia.flutter.openim.consumer;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterFragmentActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), apkmanager.stringen.v1.StringDecoder.decode("").intern())
                .setMethodCallHandler((call, result) -> {
                    String method = call.method;
                    // Only this one method name is handled. Any other call is answered with
                    // notImplemented so the Dart side can detect it.
                    if (apkmanager.stringen.v1.StringDecoder.decode("").intern().equals(method)) {
                        // Uses the application context so that stopping the service does not
                        // depend on this activity's lifetime.
                        ScreenCaptureService.stop(getApplicationContext());
                        result.success(null);
                    } else {
                        result.notImplemented();
                    }
                });
    }
}
