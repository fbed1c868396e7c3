/*
 * Determines a two-letter country code once, in the constructor, and exposes it in upper case.
 * Three sources are tried in order: a reflective system lookup, the TelephonyManager and a second
 * reflective lookup. The chain stops as soon as hasCountryCode reports a value. Each step writes
 * countryCode and countrySource together, and invalid results are reset to a fallback string. An
 * exception inside the chain is logged, and the fields keep whatever they hold at that point.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

/**
 * Detects the country code of the device.
 *
 */
public class CountryCodeDetector {
    private static final String logTag = "";
    private String countrySource;
    /**
     * Both fields start with the same string and are reassigned together by every detection step.
     */
    private String countryCode = countrySource = StringDecoder._se_v1("").intern();

    /**
     * Contract country code detector.
     * The country code is first read via reflection, then from telephony, then via reflection again.
     * For telephony, if sourceFlag is true and the phone is not CDMA, the network country code is used,
     * otherwise the sim card country code is used.
     *
     * @param context  Context represents the context
     * @param sourceFlag country code source flag
     */
    public CountryCodeDetector(Context context, boolean sourceFlag) {
        // A null context makes initCountryCode throw NullPointerException out of the constructor,
        // because that check runs before its try block. Locale.ENGLISH keeps the upper-casing
        // independent of the device locale.
        initCountryCode(context, sourceFlag);
        this.countryCode = this.countryCode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Calls a static method named methodName with parameters (String, String) on class fqcn,
     * passing key and defValue. Empty arguments and checked reflection failures return defValue.
     * Runtime exceptions, including a failed String cast, propagate to the catch in
     * initCountryCode.
     */
    private static String invokeReflective(String methodName, String key, String fqcn, String defValue) {
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(fqcn)) {
            Log.w(logTag, StringDecoder._se_v1("").intern());
            return defValue;
        }
        try {
            Class<?> sysProp = Class.forName(fqcn);
            Method method = sysProp.getMethod(methodName, new Class[]{String.class, String.class});
            return (String) method.invoke(sysProp, new Object[]{key, defValue});
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.e(logTag, StringDecoder._se_v1("").intern(), e);
        }
        return defValue;
    }

    private void detectFromTelephony(Context context, boolean sourceFlag) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(StringDecoder._se_v1("").intern());
        if (tm != null) {
            // Phone type 2 is TelephonyManager.PHONE_TYPE_CDMA, for which the SIM country is read
            // even when sourceFlag is true.
            if ((sourceFlag) && (tm.getPhoneType() != 2)) {
                this.countryCode = tm.getNetworkCountryIso();
                this.countrySource = StringDecoder._se_v1("").intern();
                Log.e(logTag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(this.countryCode).toString());
            } else {
                this.countryCode = tm.getSimCountryIso();
                this.countrySource = StringDecoder._se_v1("").intern();
                Log.e(logTag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(this.countryCode).toString());
            }

        }

        // Runs even when no TelephonyManager is available, so the value left by the earlier step
        // is validated too.
        normalizeCountryCode();
    }

    /**
     * A null value, or one not exactly two characters long such as a three-letter code, replaces
     * both fields with the same fallback string.
     */
    private void normalizeCountryCode() {
        if ((this.countryCode == null) || (this.countryCode.length() != 2)) {
            this.countrySource = (this.countryCode = StringDecoder._se_v1("").intern());
        }
    }

    private void initCountryCode(Context context, boolean sourceFlag) {
        Objects.requireNonNull(context, StringDecoder._se_v1("").intern());
        try {
            detectInitial();
            if (hasCountryCode()) {
                Log.d(logTag, StringDecoder._se_v1("").intern());
                return;
            }
            detectFromTelephony(context, sourceFlag);
            if (hasCountryCode()) {
                Log.d(logTag, StringDecoder._se_v1("").intern());
                return;
            }
            detectViaReflection();
            if (hasCountryCode()) {
                Log.d(logTag, StringDecoder._se_v1("").intern());
            }
        } catch (Exception e) {
            Log.w(logTag, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Keeps the lookup result only if it matches one fixed string, ignoring case. Any other
     * result, including null, reverts both fields to defValue.
     */
    private void detectViaReflection() {
        String defValue = StringDecoder._se_v1("").intern();
        this.countryCode = invokeReflective(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), defValue);
        this.countrySource = StringDecoder._se_v1("").intern();
        Log.d(logTag, StringDecoder._se_v1("").intern() + this.countryCode);
        if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode)) {
            Log.e(logTag, StringDecoder._se_v1("").intern());
            this.countryCode = defValue;
            this.countrySource = defValue;
        }
    }

    /**
     * A result matching either of two fixed strings is replaced by defValue and returns before
     * normalization; any other result goes through normalizeCountryCode.
     */
    private void detectInitial() {
        this.countrySource = StringDecoder._se_v1("").intern();
        String defValue = StringDecoder._se_v1("").intern();
        this.countryCode = invokeReflective(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), defValue);
        Log.e(logTag, StringDecoder._se_v1("").intern() + this.countryCode);
        if ((StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode)) || (StringDecoder._se_v1("").intern().equalsIgnoreCase(this.countryCode))) {
            Log.e(logTag, StringDecoder._se_v1("").intern());
            this.countryCode = defValue;
            this.countrySource = defValue;
            return;
        }
        normalizeCountryCode();
    }

    /**
     * Reports a code as found whenever countryCode is not equal, case-sensitively, to one fixed
     * string.
     */
    private boolean hasCountryCode() {
        return !StringDecoder._se_v1("").intern().equals(this.countryCode);
    }

    public String getCountryCode() {
        return this.countryCode;
    }
}
