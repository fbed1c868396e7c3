/*
 * Compares a property read through PropertyReader with an expected value, logging each fresh read
 * and keeping the last value read.
 */
package com.huawei.updatesdk.envcheck;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.base.device.property.PropertyReader;

import com.huawei.updatesdk.a.a.UpdateLog;


public class ValueVerifier
{
    /**
     * Empty until the first read; once it holds the expected value, later calls return true with
     * no read or log.
     */
    private static String lastValue = "";

    public static boolean verify()
    {
        String expected = StringDecoder.decode("").intern();
        if (expected.equals(lastValue))
        {
            return true;
        }
        lastValue = PropertyReader.getString(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String message = StringDecoder.decode("").intern() + lastValue;
        UpdateLog.info(StringDecoder.decode("").intern(), message);
        // A null or empty read gives false.
        if (!TextUtils.isEmpty(lastValue))
        {
            return expected.equals(lastValue);
        }
        return false;
    }
}
