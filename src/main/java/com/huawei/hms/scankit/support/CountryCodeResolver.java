/*
 * Resolves an upper-case issue country code when constructed. It starts from a decoded default
 * and, when a Context is given, replaces it with the value from GrsApp. If that lookup throws, the
 * default is kept. getCountryCode then returns the result without further lookups.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.Locale;

public class CountryCodeResolver
{
    private static final String TAG = "";
    private String countryCode = "";
    private String defaultCountry = StringDecoder._se_v1("").intern();
    public CountryCodeResolver(Context context, boolean sdkInit) {
        countryCode = defaultCountry;
        resolveCountryCode(context, sdkInit);
        // Locale.ENGLISH keeps case mapping independent of the device's locale rules.
        countryCode = countryCode.toUpperCase(Locale.ENGLISH);
    }
    /**
     * 从GRS获取发行国家码
     */
    private void resolveCountryCode(Context context, boolean sdkInit) {
        final String countryLogInfo = StringDecoder._se_v1("").intern();
        if (context != null) {
            try{
                // The value is assigned before the check, so whatever the lookup returns is kept
                // even when isCountryCodeSet reports it unset. Only a thrown exception leaves the
                // default in place.
                countryCode = GrsApp.getInstance().getIssueCountryCode(context);
                if(!isCountryCodeSet()){
                    return;
                }else{
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                }
            } catch (NullPointerException e){
                Logger.w(TAG, countryLogInfo);
            } catch (Exception e) {
                Logger.w(TAG, countryLogInfo);
            }
        }
    }

    /**
     * Returns false when countryCode equals a fixed decoded marker.
     */
    private boolean isCountryCodeSet() {
        return !StringDecoder._se_v1("").intern().equals(countryCode);
    }

    public String getCountryCode() {
        return countryCode;
    }

}
