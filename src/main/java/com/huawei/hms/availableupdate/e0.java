/*
 * Dialog configuration that overrides only the title, leaving other settings to the parent class.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class e0 extends DialogConfig {

    public e0() {
        super(null);
    }

    @Override
    public int getTitleId() {
        // The id is resolved on every call from a decoded resource name.
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
