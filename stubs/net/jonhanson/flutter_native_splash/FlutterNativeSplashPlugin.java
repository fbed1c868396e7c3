// Stand-in for the Flutter plug-in FlutterNativeSplashPlugin (outside code): attaches and detaches, doing nothing.
package net.jonhanson.flutter_native_splash;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterNativeSplashPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
