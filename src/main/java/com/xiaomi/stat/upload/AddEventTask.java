/*
 * Holds a manager and one error record so that running it passes both to the static
 * StatManager.addEventRecord.
 */
package com.xiaomi.stat.upload;

import com.xiaomi.stat.data.ErrorRecord;

final class AddEventTask implements Runnable {

    private final StatManager manager;
    private final ErrorRecord record;

    AddEventTask(StatManager manager, ErrorRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatManager.addEventRecord(manager, record);
    }
}
