package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A table of an AbstractDb: its schema, and replace/query on it. */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Reads the rows the table keeps in memory; called when the table is added to its database. */
    protected void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.database();
    }

    /** Inserts or replaces a row; -1 on failure. */
    public long replace(String nullColumnHack, ContentValues values) {
        try {
            return getReadableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The rows' columns that match the selection, or null on failure. */
    public Cursor query(String[] columns, String selection, String[] args) {
        try {
            return getReadableDatabase().query(getTableName(), columns, selection, args, null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
