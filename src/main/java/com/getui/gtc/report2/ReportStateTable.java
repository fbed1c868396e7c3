/*
 * Stores, per integer report type, a last report time, an extra value and an integer flag in a
 * database table and mirrors them in in-memory sparse arrays. initCache fills the arrays from
 * stored rows; the save methods write a row with replace and update the arrays only when replace
 * does not return -1, so the cache never holds a value the table rejected. The getters read only
 * the arrays and return 0 for unknown types.
 */
package com.getui.gtc.report2;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.i.logging.LogFacade;

public class ReportStateTable extends AbstractTable {

    @Override
    public String createSql() {
        return StringDecoder._se_v1("")
                .intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    public final long getLastReportTime(int reportType) {
        Long i = lastReportTimes.get(reportType);
        // A type never saved gives 0, so callers cannot tell "never reported" from a stored time
        // of 0.
        return i == null ? 0 : i;
    }

    public final void saveLastReportTime(int reportType, long lastReportedTime) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), reportType);
        // Times are stored as text and turned back into longs with Long.parseLong in initCache.
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(lastReportedTime));

        if (replace(null, values) != -1) {
            lastReportTimes.put(reportType, lastReportedTime);
        }
    }

    /**
     * The reportTime passed here is what the cache keeps as this type's extra value, next to its
     * flag; the last report time is left unchanged.
     */
    public final void saveReportWithFlags(int reportType, long reportTime, int flag) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), reportType);
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(reportTime));
        values.put(StringDecoder._se_v1("").intern(), flag);

        if (replace(null, values) != -1) {
            lastExtraValues.put(reportType, reportTime);
            flags.put(reportType, flag);
        }
    }

    public final long getLastExtraValue(int reportType) {
        Long i = lastExtraValues.get(reportType);
        return i == null ? 0 : i;
    }

    public final int getFlags(int reportType) {
        // SparseIntArray.get returns 0 for a key that was never stored.
        return flags.get(reportType);
    }


    private SparseArray<Long> lastReportTimes = new SparseArray<>();
    private SparseArray<Long> lastExtraValues = new SparseArray<>();
    private SparseIntArray flags = new SparseIntArray();

    @Override
    protected void initCache() {
        String _COLUMN_FLAGS = StringDecoder._se_v1("").intern();
        String _COLUMN_LASTEXTRAVALUE = StringDecoder._se_v1("").intern();
        String _COLUMN_LASTTIME = StringDecoder._se_v1("").intern();
        String _COLUMN_REPORTTYPE = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = query(new String[]{_COLUMN_REPORTTYPE, _COLUMN_LASTTIME, _COLUMN_LASTEXTRAVALUE, _COLUMN_FLAGS}, null, null);
            if (cursor == null) {
                return;
            }
            // Each row is read on its own; putting the same report type again overwrites the
            // values an earlier row cached.
            while (cursor.moveToNext()) {
                int reportType = cursor.getInt(cursor.getColumnIndex(_COLUMN_REPORTTYPE));
                // Long.parseLong throws on null or non-numeric text; when it does, this type gets
                // no cached time and getLastReportTime returns 0 for it.
                try {
                    long lastTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(_COLUMN_LASTTIME)));
                    lastReportTimes.put(reportType, lastTime);
                } catch (Exception e) {
                    // 避免因为没有 lastreportTime 导致 reportFlags 与 extraValue 被打断
                }
                try {
                    long extraValue = Long.parseLong(cursor.getString(cursor.getColumnIndex(_COLUMN_LASTEXTRAVALUE)));
                    lastExtraValues.put(reportType, extraValue);
                } catch (Exception e) {
                    // 避免因为没有 extraValue 导致 flag 被打断
                }
                int flag = cursor.getInt(cursor.getColumnIndex(_COLUMN_FLAGS));
                flags.put(reportType, flag);
            }
        } catch (Exception e) {
            LogFacade.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
