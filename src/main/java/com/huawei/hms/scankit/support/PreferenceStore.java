package com.huawei.hms.scankit.support;

/**
 * Ids read once from the device and kept for the process.
 */
public class PreferenceStore {
    public String secureId;
    private String metaDataValue;

    public void setSecureId(String secureId) {
        this.secureId = secureId;
    }

    public String getMetaDataValue() {
        return metaDataValue;
    }

    public void setMetaDataValue(String metaDataValue) {
        this.metaDataValue = metaDataValue;
    }
}
