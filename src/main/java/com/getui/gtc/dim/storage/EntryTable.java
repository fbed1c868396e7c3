/*
 * Stores any serializable object in a key-value cache table. saveValue serializes the value,
 * encrypts it, Base64-encodes it and replaces the row for the key, stamped with the current time;
 * queryValue reverses these steps. When an encoding is too long for the column, it is written to a
 * file in the app cache directory and the column holds a marker instead. Both methods catch every
 * Throwable and log a warning instead of throwing.
 */
package com.getui.gtc.dim.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.config.CachedValue;
import com.getui.gtc.dim.util.LogUtils;
import com.getui.gtc.dim.util.SystemUtils;

import java.io.File;

/**
 * 缓存表访问
 *
 */
public class EntryTable extends AbstractTable {

	/**
	 * 通过键从缓存表中读取记录。
	 *
	 * @param key
	 *            待读取记录的键
	 * @return 读取到的键对应的缓存记录，若没有读取到记录则本方法返回 {@code null}
	 */
	public final CachedValue queryValue(String key) {
		final String VALUE = StringDecoder._se_v1("").intern();
		final String TIMESTAMP = StringDecoder._se_v1("").intern();

		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(StringDecoder._se_v1("").intern(),
					new String[] { TIMESTAMP, VALUE }, StringDecoder._se_v1("").intern(), new String[] { String.valueOf(key) }, null, null, null);
			// Only the first matching row is used.
			if (null != cursor && cursor.moveToNext()) {
				String content = cursor.getString(cursor.getColumnIndex(VALUE));
				long timestamp = cursor.getLong(cursor.getColumnIndex(TIMESTAMP));

				cursor.close();

				// large values are kept in a cache file, the column only holds a marker
				if (!TextUtils.isEmpty(content) && content.equals(StringDecoder._se_v1("").intern())) {
					// The file name is the hex digest of the key plus a suffix, the same path
					// saveValue writes to for that key.
					File file = new File(GtcProvider.context().getCacheDir(),
							CryptTools.digestToHexString(StringDecoder._se_v1("").intern(), (key + StringDecoder._se_v1("").intern()).getBytes())
					);
					if (file.exists()) {
						content = new String(SystemUtils.readFileBytes(file));
					}
				}

				// Undoes saveValue in reverse order: Base64 decode, then decrypt, then
				// deserialize.
				byte[] encrypted = android.util.Base64.decode(content, android.util.Base64.DEFAULT);
				Object value = SystemUtils.deserialize(SecureCryptTools.getInstance().decrypt(encrypted));
				return new CachedValue(value, timestamp);
			}
		} catch (Throwable t) {
			LogUtils.logWarning(t);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		// Reached when there is no row for the key or when any step above threw.
		return null;
	}

	/**
	 * 存储键值对到缓存表中。
	 *
	 * @param key
	 *            待保存字段的键
	 * @param value
	 *            待保存的值
	 * @return {@code true} 表示操作成功，否则表示操作失败
	 */
	public final boolean saveValue(String key, Object value) {
		boolean res;
		try {
			byte[] source = SystemUtils.serialize(value);
			byte[] result = SecureCryptTools.getInstance().encrypt(source);
			String content = android.util.Base64.encodeToString(result, android.util.Base64.DEFAULT);
			// The check is strict: a 3,000,000-character encoding goes to the file, while one of
			// exactly 2087152 characters stays in the column.
			if (content.length() > 2087152L) {
				File file = new File(GtcProvider.context().getCacheDir(),
						CryptTools.digestToHexString(StringDecoder._se_v1("").intern(), (key + StringDecoder._se_v1("").intern()).getBytes())
				);

				// The file is written before the row, so a later save for the same key overwrites
				// both.
				SystemUtils.writeBytesToFile(content.getBytes(), file);

				content = StringDecoder._se_v1("").intern();
			}

			ContentValues values = new ContentValues();
			values.put(StringDecoder._se_v1("").intern(), key);
			// Save time, which queryValue returns inside CachedValue.
			values.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
			values.put(StringDecoder._se_v1("").intern(), content);
			long ret = replace(null, values);
			// Success means replace did not return -1.
			res = ret != -1;
		} catch (Throwable t) {
			LogUtils.logWarning(t);
			res = false;
		}

		return res;
	}

	@Override
	public String createSql() {
		return StringDecoder._se_v1("").intern();
	}

	@Override
	public String getTableName() {
		return StringDecoder._se_v1("").intern();
	}

}
