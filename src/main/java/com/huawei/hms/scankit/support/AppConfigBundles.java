/*
 * Builds, once per process, a Bundle holding an app identifier read from the AGConnect services
 * config, or the package name when that value is null, and caches it in a volatile static field.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class AppConfigBundles {

	private static final String TAG = "";

	private static volatile Bundle cachedBundle;

	public static Bundle getConfigBundle(Context context) {
		if (context == null) {
			return new Bundle();
		}
		if (cachedBundle == null) {
			Bundle bundle = new Bundle();
			try {
				AGConnectServicesConfig agConfig = AGConnectServicesConfig.fromContext(context);
				String appid = agConfig.getString(StringDecoder._se_v1("").intern());
				if (appid == null) {
					appid = context.getPackageName();
				}
				bundle.putString(StringDecoder._se_v1("").intern(), appid);
			} catch (RuntimeException e) {
				Log.e(TAG, StringDecoder._se_v1("").intern());
			} catch (Exception e) {
				Log.e(TAG, StringDecoder._se_v1("").intern());
			}
			// The bundle is cached even when the lookup threw and left it empty, so the lookup is
			// not retried.
			cachedBundle = bundle;
		}
		return cachedBundle;
	}

}
