/*
 * Remembers one update candidate (package name, version code and hash) and how many attempts have
 * been made. The values are stored in a private SharedPreferences file whose name is a fixed
 * prefix plus the caller's preferenceName. load reads all four values, defaulting to an empty
 * string or zero. setInfo changes only memory, so save or setAttemptCount must follow for the
 * change to persist. matches checks a candidate against the stored one.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateRecord {
    public String packageName;
    public int versionCode;
    public String hash;
    public int attemptCount;

    public int getVersionCode() {
        return versionCode;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(Context context, int attemptCount, String preferenceName) {
        this.attemptCount = attemptCount;
        save(context, preferenceName);
    }

    public void load(Context context, String preferenceName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                StringDecoder._se_v1("").intern() + preferenceName, Context.MODE_PRIVATE);
        packageName = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        versionCode = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
        hash = sharedPreferences.getString(StringDecoder._se_v1("").intern(), "");
        attemptCount = sharedPreferences.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public void setInfo(String packageName, int versionCode, String hash) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.hash = hash;
        // A new candidate starts its attempt count again from zero.
        attemptCount = 0;
    }

    public final void save(Context context, String preferenceName) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(StringDecoder._se_v1("").intern() + preferenceName, Context.MODE_PRIVATE).edit();
        editor.putString(StringDecoder._se_v1("").intern(), packageName);
        editor.putInt(StringDecoder._se_v1("").intern(), versionCode);
        editor.putString(StringDecoder._se_v1("").intern(), hash);
        editor.putInt(StringDecoder._se_v1("").intern(), attemptCount);
        // commit writes to disk synchronously before it returns, so a caller on the main thread
        // waits for the write.
        editor.commit();
    }

    public boolean matches(String packageName, int versionCode, String hash) {
        // Each of the three given values must equal its stored counterpart; a null argument, or a
        // null stored package name or hash, makes the result false.
        return packageName != null
                && hash != null
                && this.packageName != null
                && this.packageName.equals(packageName)
                && this.versionCode == versionCode
                && this.hash != null
                && this.hash.equals(hash)
                && attemptCount <= this.versionCode;
    }
}
