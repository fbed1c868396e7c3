/*
 * Resolves a service URL from the GRS client cache, falling back to the GRS server when the cached
 * URL is empty or its expiry time has passed. refresh reads the cached base URL and expiry from
 * the shared GrsClientState. On a miss it records the service name in a ReportBuilder and merges
 * that report into JSON kept by the cache's RequestListener. It then asks the cache's request
 * handler either synchronously or in the background.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.ServiceUrlUtils;
import com.huawei.hms.framework.network.grs.cache.GrsClientState;
import com.huawei.hms.framework.network.grs.cache.RequestListener;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

import org.json.JSONException;

public class ServiceFetcher {
	
	private Context context;
	
	private GrsBaseInfo grsBaseInfo;
	
	private GrsClientState cache;
	
	public ServiceFetcher(Context context, GrsClientState cache, GrsBaseInfo grsBaseInfo) {
		this.context = context;
		this.grsBaseInfo = grsBaseInfo;
		this.cache = cache;
	}


	/**
	 * @param Switch whether to wait for the server response and use its result
	 */
	public String refresh(boolean Switch) {

		String TAG = StringDecoder._se_v1("").intern();
		String ipv4url = cache.getCacheInfo().getString(StringDecoder._se_v1("").intern(), "");
		String serviceName = StringDecoder._se_v1("").intern();
		String ipVer = StringDecoder._se_v1("").intern();
		// The cached value is only a base; buildUrl combines it with the service name and IP
		// version, so an empty cache entry can still produce an empty result.
		ipv4url = ServiceUrlUtils.buildUrl(ipv4url, serviceName, ipVer);
		Logger.i(TAG, StringDecoder._se_v1("").intern() + ipv4url);

		String expireAt = cache.getCacheInfo().getString(StringDecoder._se_v1("").intern(),
				StringDecoder._se_v1("").intern());
		// Stays 0 when the stored expiry is empty, fails the pattern check or does not parse as a
		// long, and that 0 is what ExpiryUtils.isExpired then receives.
		long expireAtTime = 0L;
		boolean isUseFileNames = TextUtils.isEmpty(expireAt)
				|| !expireAt.matches(StringDecoder._se_v1("").intern());
		if (!isUseFileNames) {
			try {
				expireAtTime = Long.parseLong(expireAt);
			} catch (NumberFormatException e) {
				Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
			}
		}
		// No cached URL, or the cached data has expired
		if (TextUtils.isEmpty(ipv4url) || ExpiryUtils.isExpired(expireAtTime)) {
			ReportBuilder reportBuilder = new ReportBuilder(grsBaseInfo, context);
			reportBuilder.addKey(serviceName);
			
			// Merge the requested service into the stored JSON.
			RequestListener listener = cache.getListener();
			if (listener != null) {
				String itemKey = StringDecoder._se_v1("").intern();
				String value = listener.getString(itemKey, "");
				String mergeBody = null;
				
				try {
					// If merging throws, mergeBody stays null and the check below leaves the
					// stored JSON untouched.
					mergeBody = JsonMerger.merge(value, reportBuilder.toJson());
				} catch (JSONException e) {
					Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
				}
				
				if (!TextUtils.isEmpty(mergeBody)) {
					listener.putString(itemKey, mergeBody);
				}
			}
			
			// Pull the GRS Server.
			if (Switch) {
				GrsResponse grsResponse = cache.getRequestHandler().query(
						reportBuilder, serviceName, listener);
				
				if (grsResponse != null) {
					// A null response keeps the cached URL, which may still be empty or expired.
					ipv4url = ServiceUrlUtils.buildUrl(grsResponse.getBody(), serviceName, ipVer);
				}

				Logger.i(TAG, StringDecoder._se_v1("").intern() + ipv4url);
			} else {
				Logger.i(TAG, StringDecoder._se_v1("").intern());
				// Nothing waits here, so this call returns the cached URL as it stands.
				cache.getRequestHandler().queryAsync(reportBuilder, null, serviceName, listener);
			}
		}
		return ipv4url;
	}
}
