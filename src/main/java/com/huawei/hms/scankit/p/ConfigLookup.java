/*
 * Each method other than findConfig first runs findConfig, then calls one ReportConfig getter or,
 * in setLastReportTime, its setter. Resolution goes through CacheHolder's singleton, which
 * supplies the ConfigGroup for groupKey, and then through ConfigGroup.getByName, which picks the
 * entry for itemKey. The fallbacks differ per method: false, true, null, an empty string, 0, 7 or
 * 10.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.CacheHolder;
import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

// Static lookups of configuration entries; each falls back to a default when no entry is found.
public abstract class ConfigLookup {
    /**
     * Writes nothing when no entry resolves, so the value is dropped without notice for a missing
     * group or item.
     */
    public static void setLastReportTime(String groupKey, String itemKey, long value) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            entry.setLastReportTime(value);
        }
    }

    public static boolean a(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.f();
        }
        return false;
    }

    /**
     * Unlike a, this defaults to true when nothing resolves.
     */
    public static boolean b(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.d();
        }
        return true;
    }

    /**
     * Returns null rather than an empty map when nothing resolves, so callers must check for null.
     */
    public static Map<String, String> c(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.i();
        }
        return null;
    }

    public static String d(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.g();
        }
        return "";
    }

    /**
     * Returns 0 when nothing resolves.
     */
    public static long getLastReportTime(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.getLastReportTime();
        }
        return 0;
    }

    /**
     * Returns null when CacheHolder has no group for groupKey. For one reserved itemKey it tries a
     * first entry name and, if that slot is null, a second. Any other itemKey goes straight to
     * getByName, which logs a warning and returns null for unknown names.
     */
    public static ReportConfig findConfig(String groupKey, String itemKey) {
        ConfigGroup group = CacheHolder.getInstance().getGroup(groupKey);
        if (group == null) {
            return null;
        }
        if (!StringDecoder._se_v1("").intern().equals(itemKey)) {
            return group.getByName(itemKey);
        }
        ReportConfig item = group.getByName(StringDecoder._se_v1("").intern());
        return item == null ? group.getByName(StringDecoder._se_v1("").intern()) : item;
    }

    public static String g(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.c();
        }
        return "";
    }

    public static String h(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.o();
        }
        return "";
    }

    public static String getCollectorUrl(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.getCollectorUrl();
        }
        return "";
    }

    public static String j(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.q();
        }
        return "";
    }

    public static String k(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.a();
        }
        return "";
    }

    public static String l(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.b();
        }
        return "";
    }

    /**
     * Returns 7 when nothing resolves.
     */
    public static int getKeepDays(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.getKeepDays();
        }
        return 7;
    }

    /**
     * Returns 10 when nothing resolves.
     */
    public static int getCacheThresholdKb(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.getCacheThresholdKb();
        }
        return 10;
    }

    /**
     * Like b, this defaults to true when nothing resolves.
     */
    public static boolean o(String groupKey, String itemKey) {
        ReportConfig entry = findConfig(groupKey, itemKey);
        if (entry != null) {
            return entry.e();
        }
        return true;
    }
}
