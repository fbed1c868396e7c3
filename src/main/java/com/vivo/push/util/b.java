package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Debug dump of one of the client's preference files. */
public final class b {

    private String text;

    public b() {}

    public void a(Context context, String file) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        text = file + ": " + prefs.getAll();
    }

    public void a() {
        PushLog.d("PushDebug", text);
    }
}
