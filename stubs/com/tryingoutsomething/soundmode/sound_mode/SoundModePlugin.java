// Stand-in for the Flutter plug-in SoundModePlugin (outside code): attaches and detaches, doing nothing.
package com.tryingoutsomething.soundmode.sound_mode;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SoundModePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
