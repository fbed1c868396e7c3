/*
 * String and time helpers for report keys. They split and join keys around fixed separators, name
 * the report types 0 to 3, expand key sets into suffixed variants and cut timestamps down to a
 * date pattern's precision.
 */
package com.huawei.hms.scankit.p;

import android.util.Pair;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class ReportUtil {

    /**
     * Cuts the time down to the precision of the given date pattern.
     */
    public static long truncateTime(String format, long time) {
        // Formatting and then parsing back drops every field the pattern lacks, in the default
        // time zone. With a day-only pattern such as yyyy-MM-dd, 14:30 on a given day becomes
        // 00:00 of that day. A ParseException gives 0.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            String temp = dateFormat.format(time);
            return dateFormat.parse(temp).getTime();
        } catch (ParseException e) {
            ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return 0;
        }
    }

    public static Pair<String, String> splitKey(String current) {
        // A key equal to a fixed value is returned whole with an empty second part.
        if (!StringDecoder._se_v1("").intern().equals(current)) {
            // String.split takes a regular expression and drops trailing empty parts, so a key
            // ending in the separator loses that empty last part.
            String[] parts = current.split(StringDecoder._se_v1("").intern());
            String first;
            String second;
            // With three or more parts only the last one is split off. The subtraction removes
            // that part plus one character for the separator, so parts x, y, z give first = x,
            // separator, y and second = z.
            if (parts.length > 2) {
                // Everything before the last separator is the first part
                second = parts[parts.length - 1];
                int lastLength = second.length();
                first = current.substring(0, current.length() - lastLength - 1);
            } else {
                // With a single part, the second half falls back to a fixed value.
                first = parts[0];
                second = parts.length > 1 ? parts[1] : StringDecoder._se_v1("").intern();
            }

            return new Pair<>(first, second);
        } else {
            return new Pair<>(current, "");
        }
    }

    public static String typeName(int type) {
        String name;
        switch (type) {
            case 0:
                name = StringDecoder._se_v1("").intern();
                break;
            case 1:
                name = StringDecoder._se_v1("").intern();
                break;
            case 2:
                name = StringDecoder._se_v1("").intern();
                break;
            case 3:
                name = StringDecoder._se_v1("").intern();
                break;
            default:
                // Any type outside 0 to 3, negative values included, gets the fallback name.
                name = StringDecoder._se_v1("").intern();
        }

        return name;
    }

    /**
     * Appends the separator and part unless message equals a fixed value; in that case message
     * comes back unchanged.
     */
    public static String joinKey(String message, String part) {
        if (!StringDecoder._se_v1("").intern().equals(message)) {
            message = message + StringDecoder._se_v1("").intern() + part;
        }

        return message;
    }

    public static String joinKey(String type, String valueName, String value) {
        StringBuilder builder;
        String separator;
        // When type equals a fixed value, type and valueName are left out and the result is only
        // the separator and value. Otherwise the result is type, separator, valueName, separator,
        // value.
        if (StringDecoder._se_v1("").intern().equals(type)) {
            builder = new StringBuilder();
            separator = StringDecoder._se_v1("").intern();
        } else {
            builder = new StringBuilder().append(type).append(StringDecoder._se_v1("").intern()).append(valueName);
            separator = StringDecoder._se_v1("").intern();
        }
        return builder.append(separator).append(value).toString();
    }

    /**
     * Each value becomes three variants with different fixed suffixes, except one fixed value that
     * is kept as it is. The HashSet removes duplicates and keeps no order, so two ordinary values
     * give up to six entries. Null or empty input gives a new empty set.
     */
    public static Set<String> expandKeys(Set<String> values) {
        if (values != null && values.size() != 0) {
            Set<String> variants = new HashSet<>();

            for (String value : values) {
                String skipped = StringDecoder._se_v1("").intern();
                if (!skipped.equals(value)) {
                    String separator = StringDecoder._se_v1("").intern();
                    String first = value + separator + StringDecoder._se_v1("").intern();
                    String second = value + separator + StringDecoder._se_v1("").intern();
                    String third = value + separator + StringDecoder._se_v1("").intern();
                    variants.add(first);
                    variants.add(second);
                    variants.add(third);
                    continue;
                }
                variants.add(skipped);
            }

            return variants;
        } else {
            return new HashSet<>();
        }
    }

}
