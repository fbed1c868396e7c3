// Stand-in for the Flutter plug-in SyncfusionFlutterPdfViewerPlugin (outside code): attaches and detaches, doing nothing.
package com.syncfusion.flutter.pdfviewer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SyncfusionFlutterPdfViewerPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
