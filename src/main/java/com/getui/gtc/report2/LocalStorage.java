/*
 * Loads the key/value rows of its table into public fields when the cache is initialized, and
 * writes values back by key. Only setText keeps a field in step with a write, so other callers
 * must assign the field themselves after save succeeds.
 */
package com.getui.gtc.report2;

import apkmanager.stringen.v1.StringDecoder;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.base.db.AbstractTable;

/**
 * The core's small stored values by number: 4 the confirmed id, 6 the last report time, 7 the pending report text,
 * 9 the generated id. A field is changed only once its value is stored.
 */
public class LocalStorage extends AbstractTable {
    public String id;
    public long lastReportTime;
    public String text;
    public String generatedId;

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    protected void initCache() {
        // Column 0 is read as the integer key and column 1 as the text value.
        Cursor cursor = query(new String[] {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String value = cursor.getString(1);
                switch (cursor.getInt(0)) {
                    case 4:
                        id = value;
                        break;
                    case 6:
                        // A non-numeric value throws NumberFormatException out of initCache;
                        // save(int, long) stores the decimal form, e.g. 12345L as "12345", which
                        // parses back.
                        lastReportTime = Long.parseLong(value);
                        break;
                    case 7:
                        text = value;
                        break;
                    case 9:
                        generatedId = value;
                        break;
                    // Rows with other keys are skipped.
                    default:
                        break;
                }
            }
        } finally {
            // Closed even if parsing throws.
            cursor.close();
        }
    }

    public boolean save(int key, String value) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), key);
        values.put(StringDecoder._se_v1("").intern(), value);
        // True unless replace returns -1.
        return replace(null, values) != -1;
    }

    public boolean save(int key, long value) {
        return save(key, String.valueOf(value));
    }

    /** Stores the pending report text and keeps it. */
    public void setText(String value) {
        if (save(7, value)) {
            text = value;
        }
    }
}
