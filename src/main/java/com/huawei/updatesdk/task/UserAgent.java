/*
 * Builds a user agent string from the host app's package name, its version name and the device
 * brand, and caches it. The first successful call stores the result in a static field, and later
 * calls return it without querying PackageManager again. On failure the method logs the error and
 * returns null without caching, so the next call tries again. There is no locking, so concurrent
 * first calls may each build the string.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;
import com.huawei.updatesdk.framework.support.context.AppContextProvider;

public final class UserAgent {
    private static String cachedUserAgent;

    public UserAgent() {
    }

    public static String getUserAgent() {
        if(null != cachedUserAgent) {
            return cachedUserAgent;
        } else {
            Context context = AppContextProvider.getInstance().getContext();

            try {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                // getPackageInfo throws NameNotFoundException for an unknown package, and the
                // catch below turns that into a null result. The version name is appended straight
                // after the package name.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if(null != packageInfo) {
                    packageName = packageName + packageInfo.versionName;
                }

                String model;
                // When Build.BRAND is null or empty, a fixed default is used instead.
                if(!TextUtils.isEmpty(Build.BRAND)) {
                    model = Build.BRAND;
                } else {
                    model = StringDecoder._se_v1("").intern();
                }

                cachedUserAgent = packageName + StringDecoder._se_v1("").intern() + model;
                return cachedUserAgent;
            } catch (Exception e) {
                String message = StringDecoder._se_v1("").intern() + e.toString();
                UpdateLog.error(StringDecoder._se_v1("").intern(), message);
                return null;
            }
        }
    }
}
