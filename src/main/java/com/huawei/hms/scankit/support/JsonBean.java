package com.huawei.hms.scankit.support;

/**
 * A JSON part of the upload payload that carries a key.
 */
public abstract class JsonBean implements JsonConvertible {
    public String url;

    public void setKey(String key) {
        this.url = key;
    }
}
