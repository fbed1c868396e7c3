/*
 * Picks the country a service is routed by from that service's route-by string. Two fixed route-by
 * values return a fixed result at once. Any other string is split into keys, and the first key in
 * COUNTRY_SOURCE_KEYS that yields a usable country wins. That country comes from getSerCountry,
 * getRegCountry or getIssueCountry of GrsBaseInfo, or from GeoIpCountry's stored value. An empty
 * route-by gives null, and no usable key gives an empty string.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

/**
 * resolve country
 *
 */
public class CountryResolver {

    private static final String TAG = "";

    /**
     * Resolve country
     *
     * @param context Context
     * @param grsClient passed on to the country lookup
     * @param routeBy the service's route-by keys
     * @param grsBaseInfo grs base info
     * @param netChanged flag passed on to the country lookup
     * @return country or null
     */
    public static String resolveCountry(Context context, com.huawei.hms.framework.network.grs.cache.GrsClientState grsClient, String routeBy, GrsBaseInfo grsBaseInfo, boolean netChanged) {
        // Null, not an empty string, marks a missing route-by.
        if (TextUtils.isEmpty(routeBy)) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return null;
        }

        // Both fixed route-by values give the same fixed result without reading any country
        // source.
        if (StringDecoder._se_v1("").intern().equals(routeBy) || StringDecoder._se_v1("").intern().equals(routeBy)) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return StringDecoder._se_v1("").intern();
        } else {
            return resolveFromKeys(context, grsClient, routeBy, grsBaseInfo, netChanged);
        }
    }

    private static String resolveFromKeys(Context context, com.huawei.hms.framework.network.grs.cache.GrsClientState grsClient, String routeBy, GrsBaseInfo grsBaseInfo, boolean netChanged) {
        // Stays empty when no key is accepted or every source reached is empty or equal to the
        // no-country value.
        String country = "";
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();

        String[] countryArr = routeBy.split(StringDecoder._se_v1("").intern());
        for (String key : countryArr) {
            // Order in routeBy sets priority. The loop stops at the first accepted key whose
            // source gives a usable country. A key whose source is empty or the no-country value
            // is passed over for the next key.
            if (COUNTRY_SOURCE_KEYS.contains(key.trim())) {
                boolean isSerKey = StringDecoder._se_v1("").intern().equals(key.trim());
                // value that counts as no country
                String noCountry = StringDecoder._se_v1("").intern();
                if (isSerKey
                    && !TextUtils.isEmpty(serCountry)
                    && !noCountry.equals(serCountry)) {
                    country = serCountry;
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + country);
                    break;
                }
                if (StringDecoder._se_v1("").intern().equals(key.trim())
                    && !TextUtils.isEmpty(regCountry)
                    && !noCountry.equals(regCountry)) {
                    country = regCountry;
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + country);
                    break;
                }
                if (StringDecoder._se_v1("").intern().equals(key.trim())
                    && !TextUtils.isEmpty(issueCountry)
                    && !noCountry.equals(issueCountry)) {
                    country = issueCountry;
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + country);
                    break;
                }
                // This source is not checked for emptiness: its result, even if empty, is returned
                // and ends the loop.
                if (StringDecoder._se_v1("").intern().equals(key.trim())) {
                    country = new com.huawei.hms.framework.network.grs.c.GeoIpCountry(context, grsClient, grsBaseInfo).getCountry(netChanged);
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + country);
                    break;
                }
            }
        }
        return country;
    }

    /**
     * Keys accepted as country sources.
     */
    public static final Set<String> COUNTRY_SOURCE_KEYS = Collections.unmodifiableSet(new CountrySourceKeys(16));
}
