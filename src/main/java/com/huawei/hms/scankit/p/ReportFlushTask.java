/*
 * Flushes the shared ReportClient each time its timer fires.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportClient;
import com.huawei.hms.scankit.support.SafeLog;
import apkmanager.stringen.v1.StringDecoder;

import java.util.TimerTask;

public class ReportFlushTask extends TimerTask {
    @Override
    public void run() {
        // Catching every Exception keeps the task from throwing, because an uncaught exception in
        // a TimerTask stops its Timer and cancels later runs.
        try {
            ReportClient.instance.flush();
        } catch (Exception unused) {
            SafeLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }
}
