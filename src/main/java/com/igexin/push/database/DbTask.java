package com.igexin.push.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.ClientSession;
import com.igexin.scheduler.Task;

// A write to the push database run on the task engine; the session's database is handed in before process().
public abstract class DbTask extends Task {
    public SQLiteDatabase database;
    public ContentValues values;

    public DbTask(ContentValues values) {
        this.values = values;
    }

    public abstract void process();

    @Override
    public void runBody() throws Exception {
        DbHelper helper = ClientSession.Holder.getInstance().dbHelper;
        if (helper == null) {
            return;
        }
        database = helper.open();
        process();
    }
}
