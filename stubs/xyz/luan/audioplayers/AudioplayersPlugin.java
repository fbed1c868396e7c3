// Stand-in for the Flutter plug-in AudioplayersPlugin (outside code): attaches and detaches, doing nothing.
package xyz.luan.audioplayers;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class AudioplayersPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
