// Stand-in for the Flutter plug-in ImageCompressPlugin (outside code): attaches and detaches, doing nothing.
package com.fluttercandies.flutter_image_compress;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImageCompressPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
