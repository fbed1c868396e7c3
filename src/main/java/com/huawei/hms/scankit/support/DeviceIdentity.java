/*
 * Lazily created shared instance that holds one application Context and answers lookups for a mode
 * and its appendix: a resolved ScanState, a persistent random device ID, a cached pair from
 * PhoneInfo, and several key strings from helper classes. this.context stays null until init
 * stores it, and every method that passes a Context to a helper passes that field.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

public class DeviceIdentity {

    public static DeviceIdentity instance;
    public Context context;

    public static DeviceIdentity getInstance() {
        // Creation is synchronized on the class so concurrent first calls share one instance.
        synchronized (DeviceIdentity.class) {
            if (instance == null) {
                instance = new DeviceIdentity();
            }
            return instance;
        }
    }

    public ScanState getScanState(String mode, String modeAppendix) {
        return new ConfigSource(mode, modeAppendix).resolve(this.context);
    }

    private static class ConfigSource extends ConfigSourceBase {
        public String firstPart;
        public String secondPart;

        public ConfigSource(String firstPart, String secondPart) {
            this.firstPart = firstPart;
            this.secondPart = secondPart;
        }

        @Override
        public String getPrimaryKey() {
            return ConfigChecker.getPrimaryKey(firstPart, secondPart);
        }

        @Override
        public String decryptValue(String value) {
            return CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).decrypt(ConfigHolder.instance.getKey(), value);
        }

        @Override
        public String getSecondaryKey() {
            return ConfigChecker.getSecondaryKey(firstPart, secondPart);
        }

        @Override
        public String getTertiaryKey() {
            return ConfigChecker.getTertiaryKey(firstPart, secondPart);
        }

        @Override
        public int getFlags() {
            // Each check sets its own bit: hasFlag4 gives 4, hasFlag2 gives 2, hasFlag1 gives 1,
            // so all three true yields 7 and only hasFlag2 yields 2.
            int flag = 0;
            flag |= ConfigChecker.hasFlag4(firstPart, secondPart) ? 0b00_0100 : 0;
            flag |= ConfigChecker.hasFlag2(firstPart, secondPart) ? 0b0000_0010 : 0;
            flag |= ConfigChecker.hasFlag1(firstPart, secondPart) ? 0b01 : 0;
            return flag;
        }
    }

    public String getDeviceId(boolean dsn) {
        if (!dsn) {
            return "";
        }
        // Lookup order is the in-memory AppContext value, then the preference entry, then a newly
        // generated UUID; a new value is written to preferences before it is cached, so later runs
        // reuse it.
        String info = AppContext.getCachedDeviceId();
        if (TextUtils.isEmpty(info)) {
            Context context = this.context;
            String name = StringDecoder._se_v1("").intern();
            String defaultValue = StringDecoder._se_v1("").intern();
            info = PrefsStore.getString(context, name, defaultValue, "");
            if (TextUtils.isEmpty(info)) {
                info = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
                PrefsStore.putString(this.context, name, defaultValue, info);
            }
            AppContext.setCachedDeviceId(info);
        }
        return info;
    }

    public void init(Context context) {
        // Only the first non-null Context is kept; later calls do nothing.
        if (this.context == null) {
            this.context = context;
        }
    }

    public Pair<String, String> getCachedPair(String mode, String modeAppendix) {
        Pair<String, String> mccMnc = new Pair<>("", "");
        // Returns a pair of empty strings when the check fails; otherwise both halves come from
        // CacheHolder, and if either is empty the pair is re-read from PhoneInfo and stored, even
        // when the new values are themselves empty.
        if (ConfigChecker.isValid(mode, modeAppendix)) {
            String first = CacheHolder.getInstance().getCache().getFirst();
            String second = CacheHolder.getInstance().getCache().getSecond();
            if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
                mccMnc = PhoneInfo.getMccMnc(this.context);
                CacheHolder.getInstance().getCache().setFirst(mccMnc.first);
                CacheHolder.getInstance().getCache().setSecond(mccMnc.second);
            } else {
                mccMnc = new Pair<>(first, second);
            }
        }
        return mccMnc;
    }

    public String getKeyOne(String mode, String modeAppendix) {
        return com.huawei.hms.scankit.p.ConfigLookup.j(mode, modeAppendix);
    }

    public String getKeyTwo(String mode, String modeAppendix) {
        return ValueResolver.resolveValue(this.context, mode, modeAppendix);
    }

    public String getKeyThree(String mode, String modeAppendix) {
        return ValueResolver.resolveByKey(this.context, mode, modeAppendix);
    }

    public String getKeyFour(String mode, String strArguments) {
        return com.huawei.hms.scankit.p.ConfigLookup.k(mode, strArguments);
    }

}
