package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/** The package to download: its name (directory and record key), URL, size and SHA-256. */
public class UpdateResult {
    public String packageName;
    public String url;
    public int size;
    public String sha256;

    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(sha256);
    }
}
