/*
 * Gathers facts about the host app into a Bundle: its package name, two fixed strings, its label,
 * a flag from a secure setting and a country code from CountryCodeDetector. read returns null once
 * the weakly held context is gone.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.CountryCodeDetector;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

public class AppInfoReader {
    private static final String TAG = "";

    /**
     * Held weakly, so keeping a reader does not keep the context alive.
     */
    private WeakReference<Context> contextRef;

    public AppInfoReader(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Gives an empty label when the package lookup fails.
     */
    private static String getAppLabel(Context context) {
        String label = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            label = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, StringDecoder._se_v1("").intern());
        }
        return label;
    }

    public final Bundle read() {
        if (this.contextRef.get() == null) {
            return null;
        } else {
            Bundle resultBundle = new Bundle();

            // A null package name is replaced by a fixed fallback string.
            String packageName = this.contextRef.get().getPackageName() == null ? StringDecoder._se_v1("").intern() : this.contextRef.get().getPackageName();

            resultBundle.putString(StringDecoder._se_v1("").intern(), packageName);

            resultBundle.putString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            String combinedValue = StringDecoder._se_v1("").intern().concat(StringDecoder._se_v1("").intern());

            resultBundle.putString(StringDecoder._se_v1("").intern(), combinedValue);

            String appLabel = getAppLabel(this.contextRef.get());

            resultBundle.putString(StringDecoder._se_v1("").intern(), appLabel);

            // getInt falls back to 0 when the setting is absent, and only the value 1 counts as
            // true.
            boolean secureFlag = Settings.Secure.getInt(this.contextRef.get().getContentResolver(), StringDecoder._se_v1("").intern(), 0) == 1;

            resultBundle.putBoolean(StringDecoder._se_v1("").intern(), secureFlag);

            CountryCodeDetector countryCodeDetector = new CountryCodeDetector(this.contextRef.get(), false);
            String countryCode = countryCodeDetector.getCountryCode();
            resultBundle.putString(StringDecoder._se_v1("").intern(), countryCode);

            return resultBundle;
        }
    }
}
