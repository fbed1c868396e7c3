package com.meizu.cloud.pushsdk.platform;

import java.util.Locale;

/** Converts a push id of the old form (lower-case device id prefix) to the current one. */
public class PushIdConverter {

    public static String convert(String pushId) {
        return pushId == null ? null : pushId.toUpperCase(Locale.US);
    }
}
