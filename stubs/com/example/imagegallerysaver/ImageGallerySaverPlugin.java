// Stand-in for the Flutter plug-in ImageGallerySaverPlugin (outside code): attaches and detaches, doing nothing.
package com.example.imagegallerysaver;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImageGallerySaverPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
