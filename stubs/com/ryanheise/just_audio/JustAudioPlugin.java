// Stand-in for the Flutter plug-in JustAudioPlugin (outside code): attaches and detaches, doing nothing.
package com.ryanheise.just_audio;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class JustAudioPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
