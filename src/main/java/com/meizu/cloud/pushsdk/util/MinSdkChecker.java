package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** What the platform and the receiving package support. */
public class MinSdkChecker {

    /** Notifications take a drawable small icon from API 23 on. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Another package cannot unparcel this SDK's classes: it is sent the message as text. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return !context.getPackageName().equals(packageName);
    }
}
