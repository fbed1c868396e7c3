/*
 * Flutter plugin that registers one method channel, whose name is decoded at runtime, while it is
 * attached to an engine. It answers a single method with a string built on the device's Android
 * release version.
 */
package com.example.photo_browser;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PhotoBrowserPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(
                binding.getBinaryMessenger(),
                apkmanager.stringen.v1.StringDecoder.decode("").intern()
        );
        channel.setMethodCallHandler(this);
    }
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clears the handler so the engine stops sending calls to this detached instance.
        channel.setMethodCallHandler(null);
    }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            // The reply is a decoded prefix followed by the OS release text, so on Android 14 it
            // ends in "14".
            result.success(apkmanager.stringen.v1.StringDecoder.decode("").intern() + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }
}
