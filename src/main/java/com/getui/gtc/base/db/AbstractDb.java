package com.getui.gtc.base.db;

import apkmanager.stringen.v1.StringDecoder;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/** A database of the app (name and version from the subclass) that creates each table added to it at its first use. */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;
    private int created;

    public abstract String getDbName();

    public abstract int getVersion();

    /** Adds a table; its rows are read into its cache. */
    public synchronized <T extends AbstractTable> T addTable(T table) {
        tables.add(table);
        table.db = this;
        table.initCache();
        return table;
    }

    synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // each table added, also after the first open, is created at its first use
        for (; created < tables.size(); created++) {
            create(db, tables.get(created));
        }
        return db;
    }

    private static void create(SQLiteDatabase db, AbstractTable table) {
        try {
            db.execSQL(table.createSql());
        } catch (SQLException e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + table.getTableName(), e);
        }
    }
}
