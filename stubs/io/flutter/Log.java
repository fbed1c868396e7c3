// Stand-in for the Flutter embedding's io.flutter.Log (outside code): hands on to android.util.Log.
package io.flutter;

public final class Log {
    private Log() {}

    public static void e(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }
}
