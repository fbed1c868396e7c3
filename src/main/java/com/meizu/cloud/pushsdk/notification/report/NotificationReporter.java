/*
 * Adds a tag to the set stored for a package in one private preferences file, so a tag reported
 * twice is kept once.
 */
package com.meizu.cloud.pushsdk.notification.report;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** Marks a notification status record (by its tag) as reported for a package. */
public class NotificationReporter {
    static final String PREFS = StringDecoder._se_v1("").intern();

    public static void report(Context context, String packageName, String tag) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The returned set must not be changed in place, so it is copied first. A null package or
        // tag is stored under the text "null".
        Set<String> tags = new HashSet<>(prefs.getStringSet(String.valueOf(packageName), new HashSet<String>()));
        tags.add(String.valueOf(tag));
        prefs.edit().putStringSet(String.valueOf(packageName), tags).apply();
    }
}
