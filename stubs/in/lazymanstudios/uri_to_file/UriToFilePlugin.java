// Stand-in for the Flutter plug-in UriToFilePlugin (outside code): attaches and detaches, doing nothing.
package in.lazymanstudios.uri_to_file;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UriToFilePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {}

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
