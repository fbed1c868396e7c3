/*
 * Holds one report configuration: a URL string, a debug flag, a last report time and a Settings
 * record of flags and keys. The copy constructor gives each copy its own Settings. The
 * fixed-answer methods supply base values that a subclass can override.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

/**
 * Config entry of one report type of a service: collector url, last report time,
 * days to keep, cache threshold in KB and the settings ConfigChecker reads.
 */
public class ReportConfig {
    private String value = StringDecoder._se_v1("").intern();
    private boolean debug;
    private long time;
    private final Settings settings;

    public ReportConfig() {
        this.settings = new Settings();
    }

    /**
     * Copies every field. Settings is copied into a new object, so changing the copy's settings
     * does not touch the source; the string fields share the same immutable values.
     */
    public ReportConfig(ReportConfig other) {
        this.value = other.value;
        this.debug = other.debug;
        this.time = other.time;
        this.settings = new Settings(other.settings);
    }

    public static class Settings {
        public boolean enabled;
        public boolean flag1;
        public boolean flag2;
        public boolean flag4;
        public String primaryKey = StringDecoder._se_v1("").intern();
        public String secondaryKey = StringDecoder._se_v1("").intern();
        public String tertiaryKey = StringDecoder._se_v1("").intern();
        public String value = StringDecoder._se_v1("").intern();

        public Settings() {
        }

        Settings(Settings o) {
            this.enabled = o.enabled;
            this.flag1 = o.flag1;
            this.flag2 = o.flag2;
            this.flag4 = o.flag4;
            this.primaryKey = o.primaryKey;
            this.secondaryKey = o.secondaryKey;
            this.tertiaryKey = o.tertiaryKey;
            this.value = o.value;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Settings getSettings() {
        // Returns the live object, not a copy, so callers change this config's settings through
        // it.
        return settings;
    }

    public void setLastReportTime(long time) {
        this.time = time;
    }

    public long getLastReportTime() {
        return time;
    }

    /**
     * Returns the field set by setValue. ReportSession.canReport refuses event types 0, 1 and 3
     * when this is empty.
     */
    public String getCollectorUrl() {
        return value;
    }

    public boolean f() {
        return false;
    }

    public boolean d() {
        return true;
    }

    public boolean e() {
        return true;
    }

    public Map<String, String> i() {
        return null;
    }

    public String g() {
        return StringDecoder._se_v1("").intern();
    }

    public String c() {
        return StringDecoder._se_v1("").intern();
    }

    public String o() {
        return StringDecoder._se_v1("").intern();
    }

    public String q() {
        return StringDecoder._se_v1("").intern();
    }

    public String a() {
        return StringDecoder._se_v1("").intern();
    }

    public String b() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * The values are fixed here at 7 days and 10 KB; a subclass can return others.
     */
    public int getKeepDays() {
        return 7;
    }

    public int getCacheThresholdKb() {
        return 10;
    }
}
