/*
 * Counts the rows a query returns for a decoded table name through the ClientSession helper. It
 * returns 0 when the cursor is null or the query fails, logging the failure.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.ClientSession;

public final class RecordCounter {
	private static final String emptyValue = "";
	
	public RecordCounter() {
	}

	public static int countRows() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = ClientSession.instance.getHelper().queryRows(
					StringDecoder.decode("").intern(), (String[]) null,
					(String[]) null, (String) null);
			
			if (cursor != null) {
				count = cursor.getCount();
			} else {
				return 0;
			}
		} catch (Throwable queryError) {
			try {
				DebugLog.log(StringDecoder.decode("").intern());
			} catch (Throwable logError) {
				if (cursor != null)
					cursor.close();
				throw logError;
			}
			if (cursor == null)
				return 0;
		}
		cursor.close();
		
		return count;
	}
}
