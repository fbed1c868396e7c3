/*
 * Parses delimited key-value text into two shared maps on DeviceInfo, and as a singleton registers
 * DeviceInfo's scan receiver when it is first created. The two static parsers do not depend on the
 * singleton instance. parseKeyed lowercases only the keys, while parseLowerCase lowercases the
 * whole input, so its values end up lowercase as well.
 */
package com.getui.gtc.dim.config;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析键值对配置，并注册广播接收器
 *
 */
public final class ConfigLoader {
	public final Map<String, Integer> values;

	/**
	 * 内部类方式的单例
	 */
	public static final class Holder {
		/**
		 * Built when Holder is first initialized, so the constructor and its receiver registration
		 * run once, on the first getInstance call.
		 */
		private static final ConfigLoader instance = new ConfigLoader();

		public static ConfigLoader getInstance() {
			return instance;
		}
	}

	/**
	 * 解析键值对配置，键转为小写后存入 {@link DeviceInfo#primaryPackageMap}
	 */
	public static void parseKeyed(String replica) {
		if (TextUtils.isEmpty(replica)) return;

		// String.split treats the separator as a regular expression; entries are split by one
		// separator and each entry by a second one.
		String[] array = replica.split(StringDecoder._se_v1("").intern());
		for (String flag : array) {
			flag = flag.trim();

			final String spaceConstant = StringDecoder._se_v1("").intern();

			String[] tokens = flag.split(spaceConstant);
			// Entries with fewer than two tokens are skipped, and tokens after the second are
			// ignored; a repeated key overwrites the earlier value.
			if (tokens.length >= 2) {
				DeviceInfo.primaryPackageMap.put(tokens[0].trim().toLowerCase(), tokens[1].trim());
				LogUtils.debug(StringDecoder._se_v1("").intern() + tokens[0].trim() + spaceConstant + tokens[1].trim());
			}
		}
	}

	/**
	 * 整体转为小写后解析键值对配置，存入 {@link DeviceInfo#brandOverrides}
	 */
	public static void parseLowerCase(String replica) {
		if (TextUtils.isEmpty(replica)) return;

		// Lowercasing before splitting means both keys and values are stored in lowercase.
		String[] array = replica.toLowerCase().split(StringDecoder._se_v1("").intern());
		for (String flag : array) {
			flag = flag.trim();

			final String spaceConstant = StringDecoder._se_v1("").intern();

			String[] tokens = flag.split(spaceConstant);
			if (tokens.length >= 2) {
				DeviceInfo.brandOverrides.put(tokens[0].trim(), tokens[1].trim());
				LogUtils.debug(StringDecoder._se_v1("").intern() + tokens[0].trim() + spaceConstant + tokens[1].trim());
			}
		}
	}

	private ConfigLoader() {
		this.values = new HashMap<>();

		IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
		// Needs GtcProvider.context() to be available before the first getInstance call.
		GtcProvider.context().registerReceiver(DeviceInfo.scanReceiver, filter);
	}
}
