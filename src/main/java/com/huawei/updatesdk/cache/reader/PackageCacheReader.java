/*
 * Loads a class by reflection, creates an instance with its no-argument constructor, and calls a
 * method that takes a File and an int, passing the given file and 0. From the returned object it
 * reads two declared fields: a map from strings to sets of public keys, and a set of strings. Any
 * reflection failure is logged and turned into null. readCache therefore always returns a
 * CacheData, whose fields stay null when the call failed or a field held an unexpected type.
 */
package com.huawei.updatesdk.cache.reader;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;


import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

/**
 * reads public key data of a file by reflection.<br>
 */
class PackageCacheReader
{
    /**
     * Holder for the two reflected values; callers must null-check both fields.
     */
    static class CacheData
    {
        ArrayMap<String, ArraySet<PublicKey>> arrayMap = null;
        ArraySet<String> arraySet = null;
    }
    
    /**
     * reads the public key data of a file by reflection.
     *
     * @return CacheData
     */
    static CacheData readCache(File dir)
    {
        CacheData cacheData = new CacheData();
        
        // 通过反射解析文件，并读取其中的公钥信息。
        Object obj = invokeByReflection(dir);
        if (obj != null)
        {
            Object cert = getFieldValue(obj, StringDecoder._se_v1("").intern());
            // The instanceof check guards the unchecked cast, but generic element types cannot be
            // verified at runtime.
            if (cert instanceof ArrayMap)
            {
                cacheData.arrayMap = (ArrayMap<String, ArraySet<PublicKey>>)cert;
            }
            Object cert2 = getFieldValue(obj, StringDecoder._se_v1("").intern());
            if (cert2 instanceof ArraySet)
            {
                cacheData.arraySet = (ArraySet<String>)cert2;
            }
        }
        return cacheData;
    }
    
    /**
     * get a Field value from an Object.
     *
     * @return value
     */
    private static Object getFieldValue(Object obj, String fName)
    {
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String message;
        try
        {
            Class<?> cls = Class.forName(className);
            // getDeclaredField is used without setAccessible, so a non-public field raises
            // IllegalAccessException, which is logged and yields null.
            Field field = cls.getDeclaredField(fName);
            return field.get(obj);
        }
        catch (ClassNotFoundException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (NoSuchFieldException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (IllegalAccessException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (NoSuchFieldError ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        // Reached only from a catch block, with the message chosen by the exception type.
        UpdateLog.error(tag, message);
        return null;
    }
    
    /**
     * invokes a method of a class loaded by reflection on the given file.
     *
     * @return Object
     */
    private static Object invokeByReflection(File apkPath)
    {
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String message;
        Class<?> cls;
        try
        {
            cls = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();
            // The lookup must match the exact parameter list (File, primitive int); a method with
            // Integer would not be found.
            Method localMethod = cls.getDeclaredMethod(methodName, new Class[] {File.class, Integer.TYPE});
            // Needs an accessible no-argument constructor, otherwise InstantiationException or
            // IllegalAccessException is logged.
            Object instance = cls.newInstance();
            return localMethod.invoke(instance, new Object[] {apkPath, Integer.valueOf(0)});
        }
        catch (ClassNotFoundException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (NoSuchMethodException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (InstantiationException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (IllegalAccessException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (InvocationTargetException ex)
        {
            message = StringDecoder._se_v1("").intern();
        }
        catch (Exception ex)
        {
            message = StringDecoder._se_v1("").intern() + ex.getMessage();
        }
        // Null here leaves both CacheData fields null in readCache.
        UpdateLog.error(tag, message);
        return null;
    }
}
