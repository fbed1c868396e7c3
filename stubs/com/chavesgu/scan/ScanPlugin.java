// Stand-in for the Flutter plug-in ScanPlugin (outside code): attaches and detaches, doing nothing.
package com.chavesgu.scan;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ScanPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
