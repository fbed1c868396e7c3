/*
 * Validates strings and parameter maps, logging a warning through ReportLogger for each rejection
 * and returning a flag or fallback rather than throwing. checkOrDefault builds on checkPattern,
 * and isNotOverLimit builds on checkLength with a fixed field name and a 256-character limit.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.regex.Pattern;

public class InputChecker {

    /**
     * Returns input only if it is non-empty and wholly matches pattern, otherwise defaultValue. An
     * empty input is logged here, and a mismatch is logged inside checkPattern.
     */
    public static String checkOrDefault(String fieldName, String input, String pattern,
                                        String defaultValue) {
        String checkRsult = defaultValue;
        if (TextUtils.isEmpty(input)) {
            ReportLogger.w(
                    StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + fieldName);
        } else if (checkPattern(fieldName, input, pattern)) {
            checkRsult = input;
        }

        return checkRsult;
    }

    // True when the input is empty or longer than 256 characters.
    public static boolean isNotOverLimit(String input) {
        return !checkLength(StringDecoder._se_v1("").intern(), input, 256);
    }

    /**
     * Accepts 1 to max characters: with max 256, a 256-character string passes and a 257-character
     * one fails, while null or empty always fails.
     */
    public static boolean checkLength(String fieldName, String input, int max) {
        String tag = StringDecoder._se_v1("").intern();
        String content;
        if (TextUtils.isEmpty(input)) {
            content = StringDecoder._se_v1("").intern() + fieldName;
            ReportLogger.w(tag, content);
            return false;
        } else if (input.length() > max) {
            content = StringDecoder._se_v1("").intern() + fieldName;
            ReportLogger.w(tag, content);
            return false;
        }
        return true;
    }

    public static boolean checkPattern(String fieldName, String input, String pattern) {
        String tag = StringDecoder._se_v1("").intern();
        String content;
        if (TextUtils.isEmpty(input)) {
            content = StringDecoder._se_v1("").intern() + fieldName;
            ReportLogger.w(tag, content);
            return false;
        } else if (!Pattern.compile(pattern).matcher(input).matches()) {
            content = StringDecoder._se_v1("").intern() + fieldName;
            ReportLogger.w(tag, content);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Rejects a null or empty map, a map whose single entry has one of two fixed keys with a
     * non-null value, and a map with over 2048 entries or whose toString exceeds 204800
     * characters.
     */
    public static boolean checkMapSize(Map<String, String> param) {
        String tag = StringDecoder._se_v1("").intern();
        String errorMsg = null;
        if (param == null || param.size() == 0) {
            errorMsg = StringDecoder._se_v1("").intern();
        } else if (param.size() == 1
                && (param.get(StringDecoder._se_v1("").intern()) != null
                || param.get(StringDecoder._se_v1("").intern()) != null)) {
            errorMsg = StringDecoder._se_v1("").intern();
        } else if (param.size() > 2048
                || param.toString().length() > 204800) {
            // The message records both the entry count and the toString length, so the log shows
            // which limit was passed.
            errorMsg = LogPrefix.newBuilder(StringDecoder._se_v1("").intern())
                    .append(param.size())
                    .append(StringDecoder._se_v1("").intern())
                    .append(param.toString().length())
                    .toString();
        }
        if (errorMsg != null) {
            ReportLogger.w(tag, errorMsg);
            return false;
        }
        return true;
    }
}
