/*
 * Formats download progress percentages and byte sizes for display, and checks lists for
 * emptiness.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {
    public FormatUtils() {
    }

    /**
     * A total of zero or less yields 0 instead of dividing by zero. Otherwise the ratio is rounded
     * to the nearest whole percent and capped at 100: 3 of 7 gives 42.857, which rounds to 43, and
     * 150 of 100 gives 100. A negative num is not clamped.
     */
    public static int percentOf(long num, long total) {
        if(total <= 0L) {
            return 0;
        } else {
            int result = (int)Math.round((double)num / total * 100.0F);
            return Math.min(result, 100);
        }
    }

    public static String formatPercent(int percent) {
        NumberFormat formatter = NumberFormat.getPercentInstance();
        formatter.setMinimumFractionDigits(0);
        // The percent formatter multiplies by 100 itself, so the value is divided first: 45
        // becomes 0.45, which prints as 45 percent in the default locale's style.
        return formatter.format((double)percent / 100.0F);
    }

    /**
     * The size is in bytes and is divided by 1048576 to get megabytes, which go into the string
     * resource named by hint. For example, 2097152 bytes passes 2.0 to the chosen pattern. A size
     * of zero, or any size that matches neither threshold, gets a fixed argument instead of a
     * computed value.
     */
    public static String formatSize(Context context, long size) {
        String hint = StringDecoder._se_v1("").intern();
        if(size == 0L) {
            return context.getString(ResourceHelper.getStringId(context, hint), new Object[]{StringDecoder._se_v1("").intern()});
        } else {
            DecimalFormat format = null;
            if(size > 104857L) {
                format = new DecimalFormat(StringDecoder._se_v1("").intern());
            } else if(size > 10485L) {
                format = new DecimalFormat(StringDecoder._se_v1("").intern());
            }

            return format != null?context.getString(ResourceHelper.getStringId(context, hint), new Object[]{format.format(size / 1048576.0D)}):context.getString(ResourceHelper.getStringId(context, hint), new Object[]{StringDecoder._se_v1("").intern()});
        }
    }

    public static boolean isEmpty(List list) {
        // Null and empty lists are treated the same.
        return null == list || list.size() <= 0;
    }
}
