/*
 * A SimpleDateFormat for the given pattern whose time zone is set from a decoded id, keeping the
 * ReportConfig passed in.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcDateFormat3 extends SimpleDateFormat {
	final ReportConfig owner;

	UtcDateFormat3(ReportConfig reportConfig, String time) {
		super(time);
		this.owner = reportConfig;
		setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
	}
}
