/*
 * Supplies the database name and schema version 1 to the AbstractDb base class.
 */
package com.getui.gtc.dim.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

/**
 * 通用数据库定义
 *
 */
public class GtcDatabase extends AbstractDb {
	@Override
	public String getDbName() {
		return StringDecoder._se_v1("").intern();
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
