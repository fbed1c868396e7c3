/*
 * Stores and reads long and string values in Android SharedPreferences files chosen by a short
 * name. Each public accessor first checks its context, short name and, except clearKeys, its key;
 * on failure it logs a warning and either does nothing or returns the caller's default. Otherwise
 * getPrefs opens a private file whose name buildPrefsName composes from a prefix, the short name,
 * the app package and an optional appId, so writers and readers must pass the same short name to
 * share data. Writes use commit(), which blocks until the change is written.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

/**
 * <p>Purpose: SharedPreference util。</p>
 */
public class PrefsStore {

    /**
     * Save long value
     *
     * @param context        context
     * @param prefsShortName prefsName suffix
     * @param key            key
     * @param value          value
     */
    public static void putLong(Context context, String prefsShortName, String key, long value) {
        if (context == null || TextUtils.isEmpty(prefsShortName) || TextUtils.isEmpty(key)) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        SharedPreferences preferences = getPrefs(context, prefsShortName);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(key, value);
            // commit() writes synchronously, unlike apply(), so the value is on disk before
            // putLong returns.
            edit.commit();
        }
    }

    /**
     * save string
     *
     * @param context        context
     * @param prefsShortName prefsName suffix
     * @param key            key
     * @param value          value
     */
    public static void putString(Context context, String prefsShortName, String key, String value) {
        if (context == null || TextUtils.isEmpty(prefsShortName) || TextUtils.isEmpty(key)) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        SharedPreferences preferences = getPrefs(context, prefsShortName);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    /**
     * delete key
     *
     * @param context        context
     * @param prefsShortName prefsName suffix
     * @param keys           keys
     */
    public static void clearKeys(Context context, String prefsShortName, String... keys) {
        String tag = StringDecoder._se_v1("").intern();
        // No single key is checked here, since an empty key list has its own meaning below.
        if (context == null || TextUtils.isEmpty(prefsShortName)) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        if (keys == null) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        SharedPreferences preferences = getPrefs(context, prefsShortName);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            // With no varargs the whole file is wiped: clearKeys(ctx, name) clears every entry,
            // while clearKeys(ctx, name, "a") removes only "a".
            if (keys.length == 0) {
                edit.clear();
                edit.commit();
            } else {
                for (String key : keys) {
                    // Absent keys are skipped, and each removal is committed on its own, so one
                    // disk write happens per key found.
                    if (preferences.contains(key)) {
                        edit.remove(key);
                        edit.commit();
                    }
                }
            }
        }
    }

    /**
     * get long value
     *
     * @param context        context
     * @param prefsShortName prefsName suffix
     * @param key            key
     * @param value          value
     * @return result
     */
    public static long getLong(Context context, String prefsShortName, String key, long value) {
        if (context == null || TextUtils.isEmpty(prefsShortName) || TextUtils.isEmpty(key)) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return value;
        }
        SharedPreferences preferences = getPrefs(context, prefsShortName);
        if (preferences != null) {
            // A missing key yields the caller's default; a key stored with another type makes
            // SharedPreferences throw ClassCastException.
            return preferences.getLong(key, value);
        }
        return value;
    }

    /**
     * No null checks here: a null context throws, so callers guard first. MODE_PRIVATE keeps the
     * file to this app.
     */
    public static SharedPreferences getPrefs(Context context, String prefsShortName) {
        return context.getSharedPreferences(buildPrefsName(context, prefsShortName), Context.MODE_PRIVATE);
    }

    /**
     * Changing any part of the composed name points to a different file, leaving earlier stored
     * values unreachable.
     */
    public static String buildPrefsName(Context context, String prefsShortName) {
        String packageName = context.getPackageName();
        String appId = com.huawei.hms.scankit.p.ConfigLookup.h(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        String prefsName = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();

        // TextUtils.isEmpty treats null and "" alike, so both omit the appId part: with prefix P,
        // separator S, short name cfg and package com.app the name is P+cfg+S+com.app, and with
        // appId 42 it becomes P+cfg+S+com.app+S+42.
        if (TextUtils.isEmpty(appId)) {
            prefsName = prefsName + prefsShortName + separator + packageName;
        } else {
            prefsName = prefsName + prefsShortName + separator + packageName + separator + appId;
        }

        return prefsName;
    }

    /**
     * get string
     *
     * @param context        context
     * @param prefsShortName prefsName suffix
     * @param key            key
     * @param value          value
     * @return result
     */
    public static String getString(Context context, String prefsShortName, String key, String value) {
        if (context == null || TextUtils.isEmpty(prefsShortName) || TextUtils.isEmpty(key)) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return value;
        }
        SharedPreferences preferences = getPrefs(context, prefsShortName);
        if (preferences != null) {
            return preferences.getString(key, value);
        }
        return value;
    }
}
