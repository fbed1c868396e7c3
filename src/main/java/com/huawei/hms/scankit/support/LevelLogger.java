package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ra;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LevelLogger {
    public int level = Log.INFO;
    public boolean enabled = false;

    public static String buildTag() {
        return LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(ra.a()).toString();
    }

    public boolean isLoggable(int i) {
        return this.enabled && i >= this.level;
    }

    public void log(int i, String str, String str2) {
        printLog(i, StringDecoder._se_v1("").intern(), str + StringDecoder._se_v1("").intern() + str2);
    }

    public void printLog(int i, String str, String str2) {
        if (i == Log.DEBUG) {
            Log.d(str, str2);
        } else if (i != Log.WARN) {
            if (i != Log.ERROR) {
                Log.i(str, str2);
            } else {
                Log.e(str, str2);
            }
        } else {
            Log.w(str, str2);
        }
    }

    public void enable(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append('\n');
        sb.append(StringDecoder._se_v1("").intern()).append(buildTag()).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());
        Log.i(StringDecoder._se_v1("").intern(), sb.toString());
        this.level = i;
        this.enabled = true;
    }
}
