/*
 * Resolves string values for a pair of config keys, first from ConfigChecker or ConfigLookup.d. If
 * that gives nothing, it falls back to a secure id read from SystemInfo and kept in AppContext, or
 * to metadata read from the device and kept in the PreferenceStore of CacheHolder. Each cached
 * fallback is fetched from the system only while it is empty, and the stored value is reused after
 * that.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ValueResolver {
    
    public static String resolveValue(Context context, String typeConfigKey, String constKey) {
        // A non-empty configured value wins; it is looked up twice, once to test it and once to
        // return it.
        if (!TextUtils.isEmpty(ConfigChecker.getValue(typeConfigKey, constKey))) {
            return ConfigChecker.getValue(typeConfigKey, constKey);
        }
        // Logged before falling back to the stored secure id.
        ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        return resolveFromStore(context, typeConfigKey, constKey);
    }


    public static String resolveByKey(Context context, String typeConfigKey, String constKey) {
        // Four fixed keys go to resolveFromDevice; any other key is logged as an error and gives
        // an empty string.
        if (constKey.equals(StringDecoder._se_v1("").intern())) {
            return resolveFromDevice(context, typeConfigKey, constKey);
        }
        if (constKey.equals(StringDecoder._se_v1("").intern())) {
            return resolveFromDevice(context, typeConfigKey, constKey);
        }
        if (constKey.equals(StringDecoder._se_v1("").intern())) {
            return resolveFromDevice(context, typeConfigKey, constKey);
        }
        if (constKey.equals(StringDecoder._se_v1("").intern())) {
            return resolveFromDevice(context, typeConfigKey, constKey);
        }

        String msg = StringDecoder._se_v1("").intern() + constKey;
        ReportLogger.e(StringDecoder._se_v1("").intern(), msg);
        return "";
    }


    public static String resolveFromStore(Context context, String typeConfigKey, String constKey) {
        // When the key pair is not enabled, the result is empty and the cache is left untouched.
        if (ConfigChecker.isEnabled(typeConfigKey, constKey)) {
            String secureId;
            // The id is read from the system only when AppContext has none, and it is then written
            // through the shared store.
            if (TextUtils.isEmpty(AppContext.getSecureId())) {
                secureId = SystemInfo.getSecureId(context);

                CacheHolder.getInstance().getStore().setSecureId(secureId);
            }

            // The result is read back from AppContext rather than taken from the local variable.
            secureId = AppContext.getSecureId();
            return secureId;
        }
        return "";
    }


    public static String resolveFromDevice(Context context, String typeConfigKey, String constKey) {
        if (!TextUtils.isEmpty(com.huawei.hms.scankit.p.ConfigLookup.d(typeConfigKey, constKey))) {
            return com.huawei.hms.scankit.p.ConfigLookup.d(typeConfigKey, constKey);
        } else {
            PreferenceStore store = CacheHolder.getInstance().getStore();
            if (TextUtils.isEmpty(store.getMetaDataValue())) {
                String metaValue = SystemInfo.getMetaDataString(context);
                String checkKey = StringDecoder._se_v1("").intern();
                // Metadata that fails the 256 length check is stored as empty, so the next call
                // reads it from the device again.
                if (!InputChecker.checkLength(checkKey, metaValue, 256)) {
                    metaValue = "";
                }

                store.setMetaDataValue(metaValue);
            }

            // Returns the cached value, which may be empty.
            return store.getMetaDataValue();
        }
    }



}
