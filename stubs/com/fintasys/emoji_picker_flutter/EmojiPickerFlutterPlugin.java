// Stand-in for the Flutter plug-in EmojiPickerFlutterPlugin (outside code): attaches and detaches, doing nothing.
package com.fintasys.emoji_picker_flutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class EmojiPickerFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
