package com.getui.gtc.base.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/** A database of the app (name and version from the subclass) that creates the tables added to it. */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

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
                    for (AbstractTable table : tables) {
                        create(db, table);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        create(db, table);
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void create(SQLiteDatabase db, AbstractTable table) {
        try {
            db.execSQL(table.createSql());
        } catch (SQLException e) {
            Log.w("AbstractDb", "table not created: " + table.getTableName(), e);
        }
    }
}
