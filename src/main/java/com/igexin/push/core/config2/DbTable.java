package com.igexin.push.core.config2;

import android.database.sqlite.SQLiteDatabase;

// A store kept in the push database: read when the database opens, written back, let go.
public interface DbTable {
    void load(SQLiteDatabase database);

    void save(SQLiteDatabase database);

    void release();
}
