// Stand-in for the Flutter plug-in AndroidPathProviderPlugin (outside code): attaches and detaches, doing nothing.
package com.mix1009.android_path_provider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class AndroidPathProviderPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
