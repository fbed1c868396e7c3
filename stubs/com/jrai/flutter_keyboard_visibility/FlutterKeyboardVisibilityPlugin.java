// Stand-in for the Flutter plug-in FlutterKeyboardVisibilityPlugin (outside code): attaches and detaches, doing nothing.
package com.jrai.flutter_keyboard_visibility;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterKeyboardVisibilityPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
