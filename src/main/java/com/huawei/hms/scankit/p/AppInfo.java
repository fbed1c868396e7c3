package com.huawei.hms.scankit.p;

/**
 * App facts for analytics events: package (packageName), three app values (b, c, d), the secure-setting flag (secureFlag) and the country (countryCode).
 */
public class AppInfo {
    public String packageName;
    public String b;
    public String c;
    public String d;
    public boolean secureFlag;
    public String countryCode;

    public AppInfo() {
    }

    public AppInfo(String packageName, String b, String c, String d, boolean secureFlag, String countryCode) {
        this.packageName = packageName;
        this.b = b;
        this.c = c;
        this.d = d;
        this.secureFlag = secureFlag;
        this.countryCode = countryCode;
    }
}
