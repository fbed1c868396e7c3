// Stand-in for the Flutter plug-in FFmpegKitFlutterPlugin (outside code): attaches and detaches, doing nothing.
package com.arthenica.ffmpegkit.flutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FFmpegKitFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
