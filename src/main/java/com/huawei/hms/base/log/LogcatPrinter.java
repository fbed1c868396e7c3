/*
 * Writes to logcat with a decoded prefix plus module as tag, then forwards init and println to an
 * optional next printer.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogcatPrinter implements LogPrinter {
    public LogPrinter next;

    @Override
    public void init(Context context, String path) {
        LogPrinter printer = this.next;
        if (printer != null) {
            printer.init(context, path);
        }

    }

    @Override
    public void println(String header, int level, String module, String format) {
        // Only the last argument goes to logcat; the header is passed on unchanged to next.
        String tag = StringDecoder._se_v1("").intern() + module;
        Log.println(level, tag, format);
        LogPrinter printer = this.next;
        if (printer != null) {
            printer.println(header, level, module, format);
        }

    }
}
