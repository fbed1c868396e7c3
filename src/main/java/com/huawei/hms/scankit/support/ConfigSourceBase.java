package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

/**
 * Picks a device value from three configured keys by the flag bits (4: digest of the first,
 * 2: the second decrypted, 1: the third as given).
 */
public abstract class ConfigSourceBase {
    public abstract String getPrimaryKey();

    public abstract String getSecondaryKey();

    public abstract String getTertiaryKey();

    public abstract String decryptValue(String value);

    public abstract int getFlags();

    public ScanState resolve(Context context) {
        int flags = getFlags();
        if ((flags & 4) != 0 && !TextUtils.isEmpty(getPrimaryKey())) {
            return new ScanState(ScanState.Type.SHA256, CipherFacade.getInstance().digest(getPrimaryKey()));
        }
        if ((flags & 2) != 0 && !TextUtils.isEmpty(getSecondaryKey())) {
            return new ScanState(ScanState.Type.AES128, decryptValue(getSecondaryKey()));
        }
        if ((flags & 1) != 0 && !TextUtils.isEmpty(getTertiaryKey())) {
            return new ScanState(ScanState.Type.HMAC_SHA256, getTertiaryKey());
        }
        return new ScanState(ScanState.Type.NONE, StringDecoder._se_v1("").intern());
    }
}
