// Stand-in for the Flutter engine's BinaryMessenger (outside code). It keeps the handler set for each
// channel name and lets the host side deliver a MethodCall to it, as the Dart side would.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The handler set last on the channel, or null. */
    public MethodChannel.MethodCallHandler handler(String channel) {
        return handlers.get(channel);
    }

    /** Delivers a call on the channel; returns false when no handler is set there. */
    public boolean deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler h = handlers.get(channel);
        if (h == null) {
            return false;
        }
        h.onMethodCall(call, result);
        return true;
    }

    public Map<String, MethodChannel.MethodCallHandler> handlers() {
        return new HashMap<>(handlers);
    }
}
