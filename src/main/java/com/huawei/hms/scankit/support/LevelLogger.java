/*
 * Writes to android.util.Log at a level chosen per message. isLoggable passes only after enable
 * has turned logging on, and only for levels at or above the stored minimum. log and printLog do
 * not check it themselves.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.DebugMode;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LevelLogger {
    public int level = Log.INFO;
    public boolean enabled = false;

    public static String buildTag() {
        return LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(DebugMode.tagSuffix()).toString();
    }

    public boolean isLoggable(int level) {
        return this.enabled && level >= this.level;
    }

    public void log(int level, String tag, String msg) {
        printLog(level, StringDecoder._se_v1("").intern(), tag + StringDecoder._se_v1("").intern() + msg);
    }

    public void printLog(int level, String tag, String msg) {
        // DEBUG, WARN and ERROR go to the matching Log call. Any other level, including VERBOSE,
        // goes to Log.i.
        if (level == Log.DEBUG) {
            Log.d(tag, msg);
        } else if (level != Log.WARN) {
            if (level != Log.ERROR) {
                Log.i(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        } else {
            Log.w(tag, msg);
        }
    }

    /**
     * Logs one line containing the tag from buildTag, then stores the minimum level and turns
     * logging on.
     */
    public void enable(int level) {
        StringBuilder sb = new StringBuilder();
        sb.append('\n');
        sb.append(StringDecoder._se_v1("").intern()).append(buildTag()).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());
        Log.i(StringDecoder._se_v1("").intern(), sb.toString());
        this.level = level;
        this.enabled = true;
    }
}
