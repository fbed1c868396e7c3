/*
 * Holds up to four ReportConfig slots for one named group and picks one of them by name. getByName
 * compares the name with four fixed keys and returns the matching slot; for any other name it logs
 * a warning that includes the name and returns null.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

public class ConfigGroup {
    public String name;
    public ReportConfig secondary;
    public ReportConfig primary;
    public ReportConfig c;
    public ReportConfig d;

    public ConfigGroup(String name) {
        this.name = name;
    }

    public ReportConfig getSecondary() {
        return secondary;
    }

    /**
     * name must not be null, because equals is called on it; the third key returns field c through
     * d(), and the fourth key returns field d through c().
     */
    public ReportConfig getByName(String name) {
        if (name.equals(StringDecoder._se_v1("").intern())) {
            return getPrimary();
        } else if (name.equals(StringDecoder._se_v1("").intern())) {
            return getSecondary();
        } else if (name.equals(StringDecoder._se_v1("").intern())) {
            return d();
        } else if (name.equals(StringDecoder._se_v1("").intern())) {
            return c();
        } else {
            String message = StringDecoder._se_v1("").intern() + name;
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
        }
        return null;
    }

    public void setSecondary(ReportConfig config) {
        this.secondary = config;
    }

    public ReportConfig getPrimary() {
        return primary;
    }

    public void setPrimary(ReportConfig config) {
        this.primary = config;
    }

    /**
     * Returns field d, while d() below returns field c.
     */
    public ReportConfig c() {
        return d;
    }

    public ReportConfig d() {
        return c;
    }
}
