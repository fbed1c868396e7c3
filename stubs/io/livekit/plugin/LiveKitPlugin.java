// Stand-in for the Flutter plug-in LiveKitPlugin (outside code): attaches and detaches, doing nothing.
package io.livekit.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class LiveKitPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
