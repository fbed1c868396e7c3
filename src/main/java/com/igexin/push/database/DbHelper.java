/*
 * Opens the push database on first use and caches it, loading ConfigStore and TaskCache from it
 * once, when the first open happens. The delete, query and update helpers all go through open(),
 * so any of them can be the call that triggers that load. Each helper turns a list of column names
 * into a where clause and hands whereArgs to SQLite unchanged.
 */
package com.igexin.push.database;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.ContentValues;

import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.core.config2.TaskCache;

// The push database: opened when the session starts, it loads ConfigStore and TaskCache; the helpers build
// col = ? AND ... conditions so values go in as parameters.
public class DbHelper extends SQLiteOpenHelper {
    static final String NAME = StringDecoder._se_v1("").intern();
    public SQLiteDatabase db;

    public DbHelper(Context context) {
        // Database version 1 with the default cursor factory.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized so two threads cannot both see db as null and load the two stores twice; later
     * calls return the cached handle.
     */
    public synchronized SQLiteDatabase open() {
        if (db == null) {
            db = getWritableDatabase();
            ConfigStore.getInstance().load(db);
            TaskCache.getInstance().load(db);
        }
        return db;
    }

    static String where(String[] columns) {
        // A null or empty list yields a null clause, which SQLite treats as no condition, so
        // deleteRows and update then cover every row of the table.
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            // The joining string is added only between columns, so n columns get n-1 joins.
            if (sb.length() > 0) {
                sb.append(StringDecoder._se_v1("").intern());
            }
            sb.append(column).append(StringDecoder._se_v1("").intern());
        }
        return sb.toString();
    }

    public int deleteRows(String table, String[] whereColumns, String[] whereArgs) {
        return open().delete(table, where(whereColumns), whereArgs);
    }

    public Cursor queryRows(String table, String[] whereColumns, String[] whereArgs, String orderBy) {
        return open().query(table, null, where(whereColumns), whereArgs, null, null, orderBy);
    }

    public int update(String table, ContentValues values, String[] whereColumns, String[] whereArgs) {
        return open().update(table, values, where(whereColumns), whereArgs);
    }
}
