/*
 * Checks that a table added to an AbstractDb after its database was opened is still created and
 * can be written. Each test table's initCache runs a query, so adding the first table opens the
 * database before the second is added.
 */
package com.getui.gtc.base.db;

import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractDbTest {
    /**
     * Each table has an integer key column k and a text column v, and its cache read queries all
     * rows.
     */
    private static AbstractTable table(String name) {
        return new AbstractTable() {
            @Override
            public String createSql() {
                return "CREATE TABLE IF NOT EXISTS " + name + " (k INTEGER PRIMARY KEY, v TEXT)";
            }

            @Override
            public String getTableName() {
                return name;
            }

            @Override
            protected void initCache() {
                query(null, null, null);
            }
        };
    }

    // LocalStorage's cache read opens the report database before the next tables are added
    @Test
    public void aTableAddedAfterTheDatabaseOpenedIsCreated() {
        // The context is set before any table is added to the database.
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        AbstractDb db = new AbstractDb() {
            @Override
            public String getDbName() {
                return "test.db";
            }

            @Override
            public int getVersion() {
                return 1;
            }
        };
        // the first table's cache read opens the database
        db.addTable(table("first"));
        AbstractTable second = db.addTable(table("second"));
        ContentValues values = new ContentValues();
        values.put("k", 1);
        values.put("v", "x");
        // A result other than -1 shows the row was written, so the second table exists.
        assertNotEquals(-1, second.replace(null, values));
    }
}
