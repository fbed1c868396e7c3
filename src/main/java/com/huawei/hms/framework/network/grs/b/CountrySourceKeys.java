/*
 * Fixed set of route-by keys that CountryResolver accepts as country sources; it is wrapped
 * unmodifiable there, so the constructor's adds are its only contents.
 */
package com.huawei.hms.framework.network.grs.b;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;

/**
 * Keys accepted as country sources.
 */

final class CountrySourceKeys extends HashSet<String> {
    CountrySourceKeys(int defcap) {
        super(defcap);
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
    }
}
