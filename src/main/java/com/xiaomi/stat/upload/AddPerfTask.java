/*
 * Holds a manager and one perf record so that running it passes both to the static
 * StatManager.addPerfRecord.
 */
package com.xiaomi.stat.upload;

import com.xiaomi.stat.data.PerfRecord;

final class AddPerfTask implements Runnable {

    private final StatManager manager;
    private final PerfRecord record;

    AddPerfTask(StatManager manager, PerfRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatManager.addPerfRecord(manager, record);
    }
}
