/*
 * Gathers application and device details into an insertion-ordered map at construction, and looks
 * up label and description strings by integer code. The constructor stores the context and then
 * runs collectInfo. collectInfo combines private helpers (meta-data, Android version, version
 * name, support flag) with outside helpers for network, country and model values. Each group of
 * entries sits in its own try block, so a failure in the application group does not stop the
 * device group from being recorded. isSecureSettingOn is a separate check on the stored context.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.scankit.p.ScanFormNameMap;
import com.huawei.hms.scankit.p.DeviceInfo;
import com.huawei.hms.scankit.util.ContextUtil;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;

public abstract class DeviceInfoCollector {

    volatile long updateTime;

    Context context;

    static String defaultLabel = "";

    public static String defaultDescription = StringDecoder._se_v1("").intern();

    /**
     * Keys keep the order in which collectInfo puts them, so iteration shows the application
     * entries before the device entries. After a failure, only the entries put before it are
     * present.
     */
    LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();

    /**
     * Keyed by integer code; getLabel falls back to defaultLabel for any code not present.
     */
    static SparseArray<String> labels = new ScanTypeNameMap();

    /**
     * Keyed by integer code; getDescription falls back to defaultDescription for any code not
     * present.
     */
    static SparseArray<String> descriptions = new ScanFormNameMap();

    DeviceInfoCollector(Bundle bundle, Context context) {
        // Assigned before collectInfo runs, because every package manager, telephony and device
        // lookup there goes through this context.
        this.context = context;
        collectInfo(bundle);
    }

    static String getLabel(int i) {
        return labels.get(i, defaultLabel);
    }

    static String getDescription(int i) {
        return descriptions.get(i, defaultDescription);
    }

    // Returns the first of the known meta-data keys that has a value, or a default.
    private String getMetaValue(Bundle bundle) {
        // Candidate keys are tried in array order, and the first with a non-null value wins. The
        // loop bound of 4 matches the array length.
        String[] strArr = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        // A null bundle, as when the application declares no meta-data, goes straight to the
        // default.
        if (bundle != null) {
            for (int i = 0; i < 4; i++) {
                String str = strArr[i];
                if (bundle.getString(str) != null) {
                    return bundle.getString(str);
                }
            }
        }
        return StringDecoder._se_v1("").intern();
    }

    private String getAndroidVersion() {
        // Only API level 24 gets the first value; every other level, lower or higher, gets the
        // second.
        if (Build.VERSION.SDK_INT == 24) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    // Fills the map with application and device details; failures are only logged.
    private void collectInfo(Bundle bundle) {
        // Both strings are reused by every error log in the two catch blocks below.
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        try {
            String packageName = this.context.getPackageName();
            this.infoMap.put(StringDecoder._se_v1("").intern(), packageName);
            String intern = StringDecoder._se_v1("").intern();
            // When the caller's bundle lacks this key, or there is no bundle, the entry falls back
            // to the package name.
            if (bundle == null || !bundle.containsKey(intern)) {
                this.infoMap.put(intern, packageName);
            } else {
                this.infoMap.put(intern, bundle.getString(intern));
            }
            PackageManager packageManager = this.context.getPackageManager();
            // GET_META_DATA is needed so that metaData is filled for getMetaValue. A missing
            // package throws NameNotFoundException, which skips the remaining application entries.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            this.infoMap.put(StringDecoder._se_v1("").intern(), applicationInfo.loadLabel(packageManager).toString());
            this.infoMap.put(StringDecoder._se_v1("").intern(), getMetaValue(applicationInfo.metaData));
            this.infoMap.put(StringDecoder._se_v1("").intern(), getVersionName());
        } catch (PackageManager.NameNotFoundException unused) {
            LogUtil.e(str2, StringDecoder._se_v1("").intern());
        } catch (Exception unused2) {
            LogUtil.e(str2, str);
        }
        // A separate try block, so the device entries are still recorded when the application
        // block fails partway.
        try {
            this.infoMap.put(StringDecoder._se_v1("").intern(), getAndroidVersion());
            // isSupported always returns true, so this entry always takes the first value.
            this.infoMap.put(StringDecoder._se_v1("").intern(), isSupported() ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
            this.infoMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getNetworkOperator(this.context));
            this.infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getNetworkType(this.context));
            this.infoMap.put(StringDecoder._se_v1("").intern(), new CountryCodeResolver(this.context, false).getCountryCode());
            this.infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getModel());
            this.infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.d());
            this.infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.getOsVersion());
            this.infoMap.put(StringDecoder._se_v1("").intern(), DeviceInfo.b());
        } catch (RuntimeException unused3) {
            LogUtil.e(str2, StringDecoder._se_v1("").intern());
        } catch (Exception unused4) {
            LogUtil.e(str2, str);
        }
    }

    private String getVersionName() {
        String str = StringDecoder._se_v1("").intern();
        try {
            // Looks up a fixed package name rather than the calling app's own. If the lookup
            // throws, for example because that package is not installed, it returns the preset
            // str.
            str = this.context.getPackageManager().getPackageInfo(StringDecoder._se_v1("").intern(), 0).versionName;
            return str;
        } catch (Exception unused) {
            return str;
        }
    }

    private boolean isSameCountry() {
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        String str3 = StringDecoder._se_v1("").intern();
        String str4 = StringDecoder._se_v1("").intern();
        String str5 = StringDecoder._se_v1("").intern();
        boolean z = false;
        try {
            String property = SystemPropUtils.getProperty(str2, str3, str4, str5);
            Context applicationContext = this.context.getApplicationContext();
            TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(StringDecoder._se_v1("").intern());
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            String simCountryIso = telephonyManager.getSimCountryIso();
            // True only when the system property, the network country and the SIM country all
            // equal str, ignoring case. Any exception, such as a null telephony service, yields
            // false.
            if (str.equalsIgnoreCase(property) && str.equalsIgnoreCase(networkCountryIso) && str.equalsIgnoreCase(simCountryIso)) {
                z = true;
            }
            return z;
        } catch (Exception unused) {
            return false;
        }
    }

    private boolean isSupported() {
        return true;
    }

    boolean isSecureSettingOn() {
        // A restricted context is logged and reported as off before any setting is read.
        if (ContextUtil.isRestricted(this.context)) {
            Log.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            // isSupported is evaluated first and returns true, so the || short-circuits and the
            // result is true for any unrestricted context. isSameCountry and the secure setting,
            // read with a default of 0, are consulted only if isSupported returns false.
            return isSupported() || isSameCountry() || Settings.Secure
                .getInt(this.context.getContentResolver(), StringDecoder._se_v1("").intern(), 0) == 1;
        } catch (Exception unused) {
            return false;
        }
    }
}
