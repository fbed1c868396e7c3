package com.huawei.hms.base.log;

import android.content.Context;

/** A link in the log printer chain. */
public interface LogPrinter {
    void init(Context context, String path);

    void println(String header, int level, String module, String message);
}
