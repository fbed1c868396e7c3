package com.huawei.updatesdk.deviceinfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Facts that identify a trusted store on the device: its key (package), signature hash, product and tags. */
public abstract class BaseInfo {
    public abstract String getKey();

    public abstract int getType();

    abstract String getHash();

    abstract String getProduct();

    public abstract List<String> getTags();

    public String getPackageName() {
        return getKey();
    }

    public List<String> getSignatures() {
        List<String> signatures = new ArrayList<>();
        if (!TextUtils.isEmpty(getHash())) {
            signatures.add(getHash());
        }
        return signatures;
    }
}
