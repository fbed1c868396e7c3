/*
 * Reads and writes long values in a named private SharedPreferences file. Each call opens the file
 * through the context, and of() builds a new wrapper every time.
 */
package com.xiaomi.push;

import android.content.Context;

/** Times of the last uploads, kept in shared preferences. */
public final class UploadTimes {

    private final Context context;

    private UploadTimes(Context context) {
        this.context = context;
    }

    public static UploadTimes of(Context context) {
        return new UploadTimes(context);
    }

    public long get(String file, String key) {
        // A key that was never written reads as 0.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void put(String file, String key, long value) {
        // apply() writes in the background, so this returns before the value reaches disk.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
