/*
 * Returns a digest of an installed package's APK file and caches it at two levels: an in-memory
 * map keyed by package name, and a preference store that holds both the digest and the parameters
 * it was computed for. The in-memory entry is reused while the package's lastUpdateTime and
 * versionCode still match. Otherwise the stored parameter string decides whether the persisted
 * digest is still valid or the APK must be digested again. Callers share one lazily created
 * instance obtained through getInstance.
 */
package com.huawei.updatesdk.cache.pkg;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.storage.prefs.PreferenceStore;
import com.huawei.updatesdk.io.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存apk的hash<br>
 * <br>
 */
public class PackageHashCache
{
    private static PackageHashCache instance;
    
    private final Map<String, CacheEntry> cacheMap = new HashMap<String, CacheEntry>();
    
    private PackageHashCache()
    {
    }
    
    /**
     * Synchronized so that concurrent first calls cannot create two instances and split the cache.
     */
    public static synchronized PackageHashCache getInstance()
    {
        if (null == instance)
        {
            instance = new PackageHashCache();
        }
        return instance;
    }
    
    public String getPackageHash(PackageInfo packageInfo)
    {
        // Returns null when the package info, its name or its APK source path is missing, because
        // no file can be digested then.
        if (null == packageInfo || null == packageInfo.packageName || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir))
        {
            return null;
        }
        // The in-memory hit needs both lastUpdateTime and versionCode to match, so a reinstall or
        // an update of the same package bypasses it.
        CacheEntry cacheEntry = cacheMap.get(packageInfo.packageName);
        
        // 检查是否有有效缓存
        if (null != cacheEntry && cacheEntry.getLastUpdateTime() == packageInfo.lastUpdateTime && cacheEntry.getVersionCode() == packageInfo.versionCode)
        {
            return cacheEntry.getValue();
        }
        StringBuilder paramBuilder = new StringBuilder();
        // Joins the values without separators; for example, lastUpdateTime 5000, versionCode 3 and
        // name com.example give "50003com.example".
        paramBuilder.append(packageInfo.lastUpdateTime).append(packageInfo.versionCode).append(packageInfo.packageName);
        // The parameter key and the hash key are each suffixed with the package name, so every
        // package has its own pair of stored entries.
        String paramKey = StringDecoder._se_v1("").intern() + packageInfo.packageName;
        String hashKey = StringDecoder._se_v1("").intern() + packageInfo.packageName;
        
        // 先检查参数，判断程序是否升级了，如果升级了，则保存新的参数
        boolean hashChanged = !TextUtils.equals(paramBuilder.toString(), PreferenceStore.getInstance().getString(paramKey));
        // This also holds on first use, when nothing is stored yet, and it forces a recompute
        // below even if an old hash exists.
        if (hashChanged)
        {
            PreferenceStore.getInstance().putString(paramKey, paramBuilder.toString());
        }
        
        // 没有保存文件hash或程序已升级，则重新计算
        String hashCode = PreferenceStore.getInstance().getString(hashKey);
        if (TextUtils.isEmpty(hashCode) || hashChanged)
        {
            // Reads the whole APK at sourceDir, which is why a result is cached in both places.
            hashCode = FileUtils.digestFile(packageInfo.applicationInfo.sourceDir, StringDecoder._se_v1("").intern());
            PreferenceStore.getInstance().putString(hashKey, hashCode);
        }
        // A fresh entry replaces any stale one, so the next call with unchanged package data
        // returns from memory.
        CacheEntry newCacheEntry = new CacheEntry();
        newCacheEntry.setValue(hashCode);
        newCacheEntry.setLastUpdateTime(packageInfo.lastUpdateTime);
        newCacheEntry.setVersionCode(packageInfo.versionCode);
        cacheMap.put(packageInfo.packageName, newCacheEntry);
        return hashCode;
    }
}
