/*
 * Returns a new DeviceInfo as a BaseInfo on every call; nothing is cached.
 */
package com.huawei.updatesdk.deviceinfo;

public final class VerifyInfoProvider {
    private VerifyInfoProvider() {}

    public static BaseInfo getVerifyInfo() {
        return new DeviceInfo();
    }
}
