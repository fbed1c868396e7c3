// Stand-in for the Flutter plug-in MobileScannerPlugin (outside code): attaches and detaches, doing nothing.
package dev.steenbakker.mobile_scanner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MobileScannerPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
