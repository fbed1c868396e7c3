/*
 * load reads every entry of one preferences file into a line of text, and print writes that line
 * to the debug log; load must run first.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

/** Debug dump of one of the client's preference files. */
public final class PreferenceDump {

    private String text;

    public PreferenceDump() {}

    public void load(Context context, String file) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        text = file + StringDecoder._se_v1("").intern() + prefs.getAll();
    }

    public void print() {
        PushLog.d(StringDecoder._se_v1("").intern(), text);
    }
}
