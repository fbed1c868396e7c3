/*
 * Supplies one device-info entry of type 2 to BaseInfo: a decoded key, a hash read from a system
 * property with a decoded default, the build product name only when ValueVerifier passes, and a
 * one-element tag list built new on each call.
 */
package com.huawei.updatesdk.deviceinfo;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.support.base.device.property.PropertyReader;
import com.huawei.updatesdk.envcheck.ValueVerifier;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends BaseInfo {

    @Override
    public String getKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    String getHash() {
        return PropertyReader.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    String getProduct() {
        // When the check fails, the product is an empty string, not null.
        if (ValueVerifier.verify()) {
            return Build.PRODUCT;
        }
        return "";
    }

    @Override
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        tags.add(StringDecoder._se_v1("").intern());
        return tags;
    }
}
