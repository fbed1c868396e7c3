// Stand-in for the Flutter plug-in RecordPlugin (outside code): attaches and detaches, doing nothing.
package com.llfbandit.record;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class RecordPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
