/*
 * Holds two string constants, each set at class load by Base64-decoding a StringDecoder result and
 * building a String with the platform default charset.
 */
package com.getui.gtc.constant;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class AppConstants {
    public static final String primaryValue;
    public static final String secondaryValue;

    static {
        primaryValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
        secondaryValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
    }
}
