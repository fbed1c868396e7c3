// Stand-in for the Flutter plug-in VibrationPlugin (outside code): attaches and detaches, doing nothing.
package com.benjaminabel.vibration;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class VibrationPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
