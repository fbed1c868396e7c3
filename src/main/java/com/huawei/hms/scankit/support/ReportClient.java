/*
 * Sets up the report SDK and forwards usage events to LogDispatcher. init checks its arguments,
 * sets the log level to DEBUG and applies a ConfigBuilder configuration; log and flush pass
 * straight to LogDispatcher.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.List;

public class ReportClient{

	public static volatile ReportClient instance = new ReportClient();

	public boolean init(Context context, List<String> serviceCodeList) {
		String tag = StringDecoder._se_v1("").intern();
		// A null context, or a null or empty service code list, gives false and an error log, and
		// nothing is configured.
		if (context == null || serviceCodeList == null || serviceCodeList.isEmpty()) {
			SafeLog.e(tag, StringDecoder._se_v1("").intern());
			return false;
		}
		ReportSettings.setLevel(Log.DEBUG);

		// Only the first service code is used, and it is set for both option 1 and option 0.
		new ConfigBuilder(context)
				.setEnabled(false)
				.setDebug(false)
				.setOption(1, serviceCodeList.get(0))
				.setOption(0, serviceCodeList.get(0))
				.apply();
		SafeLog.i(tag, StringDecoder._se_v1("").intern());
		return true;
	}


	public void log(int eventID, String eventInfo, LinkedHashMap<String, String> sdk) {
		String msg = StringDecoder._se_v1("").intern() + eventID + StringDecoder._se_v1("").intern() + sdk;
		SafeLog.i(StringDecoder._se_v1("").intern(), msg);
		LogDispatcher.log(eventID, eventInfo, sdk);
	}


	public void flush() {
		LogDispatcher.flush();
	}
}
