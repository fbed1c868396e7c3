/*
 * Reads two properties through PropertyReader and reduces them to a mode code, which is computed
 * on the first call and cached for every later call.
 */
package com.huawei.updatesdk.envcheck;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.base.device.property.PropertyReader;

public class EnvironmentChecker
{
    /**
     * The value -1 means the mode is not computed yet; once set to 0 or 1, checkMode returns it
     * without reading properties again.
     */
    private static int mode = -1;

    // Computed once: 0 when both looked-up values match their expected values, otherwise 1.
    public static int checkMode()
    {
        if (mode == -1)
        {
            // Starts at 1, so a mismatch on either property leaves 1; the second property is read
            // only when the first matches.
            int flag = 1;
            String firstValue = PropertyReader.getString(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            if (StringDecoder.decode("").intern().equals(firstValue))
            {
                String secondValue = PropertyReader.getString(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                if (StringDecoder.decode("").intern().equals(secondValue))
                {
                    flag = 0;
                }
            }
            mode = flag;
        }
        return mode;
    }
}
