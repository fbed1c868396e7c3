/*
 * Fills a HmsScan.EventTime from a date-time string by trying four patterns in a fixed order. On
 * the first full match, year, month and day come from groups 1 to 3, and for the first two
 * patterns hours, minutes and seconds come from groups 4 to 6. Only the first pattern marks the
 * time as UTC, and only the first three store the input as originalValue. If nothing matches,
 * eventTime is left untouched; a NullPointerException inside the branches is logged, while other
 * exceptions such as NumberFormatException propagate to the caller.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EventTimeParser {

    private static final Pattern utcPattern =
            Pattern.compile(StringDecoder._se_v1("").intern());

    private static final Pattern localPattern =
            Pattern.compile(StringDecoder._se_v1("").intern());

    private static final Pattern datePattern =
            Pattern.compile(StringDecoder._se_v1("").intern());

    private static final Pattern dateOnlyPattern =
            Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * Stores the values exactly as given, with no range check, so a parsed month of 13 would be
     * kept as 13.
     */
    private static void setDate(HmsScan.EventTime eventTime, int year, int month, int day) {
        eventTime.year = year;
        eventTime.month = month;
        eventTime.day = day;
    }

    private static void setTime(HmsScan.EventTime eventTime, int hours, int minutes, int seconds) {
        eventTime.hours = hours;
        eventTime.minutes = minutes;
        eventTime.seconds = seconds;
    }

    /**
     * All four matchers are created up front, but matches() runs lazily in if-else order, so a
     * string fitting several patterns is handled by the first.
     */
    static void parse(String value, HmsScan.EventTime eventTime) {
        Matcher utcMatcher = utcPattern.matcher(value);
        Matcher localMatcher = localPattern.matcher(value);
        Matcher dateMatcher = datePattern.matcher(value);
        Matcher dateOnlyMatcher = dateOnlyPattern.matcher(value);
        try {
        if (utcMatcher.matches()) {
            setDate(eventTime, Integer.parseInt(utcMatcher.group(1)),
                Integer.parseInt(utcMatcher.group(2)),
                Integer.parseInt(utcMatcher.group(3)));
            setTime(eventTime, Integer.parseInt(utcMatcher.group(4)),
                Integer.parseInt(utcMatcher.group(5)),
                Integer.parseInt(utcMatcher.group(6)));
            // The local-time branch never writes isUTCTime, so that flag keeps whatever value
            // eventTime already had.
            eventTime.isUTCTime = true;
            eventTime.originalValue = value;

        } else if (localMatcher.matches()) {
            setDate(eventTime, Integer.parseInt(localMatcher.group(1)),
                Integer.parseInt(localMatcher.group(2)),
                Integer.parseInt(localMatcher.group(3)));
            setTime(eventTime, Integer.parseInt(localMatcher.group(4)),
                Integer.parseInt(localMatcher.group(5)),
                Integer.parseInt(localMatcher.group(6)));
            eventTime.originalValue = value;

        } else if (dateMatcher.matches()) {
            setDate(eventTime, Integer.parseInt(dateMatcher.group(1)),
                Integer.parseInt(dateMatcher.group(2)),
                Integer.parseInt(dateMatcher.group(3)));
            eventTime.originalValue = value;

        } else if (dateOnlyMatcher.matches()) {
            // Unlike the branches above, originalValue is not set here.
            setDate(eventTime, Integer.parseInt(dateOnlyMatcher.group(1)),
                Integer.parseInt(dateOnlyMatcher.group(2)),
                Integer.parseInt(dateOnlyMatcher.group(3)));
        } 
    }catch(NullPointerException e){
        // Both the tag and the message come from decoded strings; the exception itself is not
        // passed to the logger.
        com.huawei.hms.scankit.util.LogUtil.logError(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
    }
    }
}
