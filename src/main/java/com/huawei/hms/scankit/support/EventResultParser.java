/*
 * Turns a scanned frame whose text starts with a fixed prefix into an event result. parse pads the
 * text with a fixed suffix, pulls five single-value fields through lastMatch and two lists of time
 * entries through findAllMatches, and folds each time entry into a start or end EventTime via
 * addEventTimes. The fields are then packed into an EventInfo, which is wrapped in an HmsScan
 * together with the frame's text, format, bytes and points.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.List;

public final class EventResultParser extends BaseParser {

    /**
     * Keeps only the first element of the last match, so for matches [[a],[b]] it returns b; null
     * or no matches give an empty string, so no field is ever null.
     */
    private static String lastMatch(
            CharSequence source, String regex, boolean isSupportPattern) {
        List<List<String>> matches = ContactParser.extractFields(source, regex, isSupportPattern, false);
        return matches == null || matches.isEmpty() ? "" : matches.get(matches.size() - 1).get(0);
    }

    /**
     * Each entry is parsed in turn into the same EventTime object, so all entries write into one
     * shared result.
     */
    private static void addEventTimes(String[] tims, HmsScan.EventTime time) {
        if (tims == null || tims.length == 0) {
            return;
        }
        for (String tim : tims) {
            EventTimeParser.parse(tim, time);
        }
    }

    /**
     * Returns the first element of every match in order, or an empty array rather than null when
     * nothing matches.
     */
    private static String[] findAllMatches(
            CharSequence source, String regex, boolean isSupportPattern) {
        String[] allMatchedStrings;
        List<List<String>> matches = ContactParser.extractFields(source, regex, isSupportPattern, false);
        if (matches == null || matches.isEmpty()) {
            allMatchedStrings = new String[0];
            return allMatchedStrings;
        }
        allMatchedStrings = new String[matches.size()];
        for (int i = 0; i < allMatchedStrings.length; i++) {
            allMatchedStrings[i] = matches.get(i).get(0);
        }
        return allMatchedStrings;
    }

    @Override
    public HmsScan parse(ScanFrame source) {
        String raw = extractText(source);
        // Text without the prefix yields null instead of a result.
        if (!raw.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        }
        String stripeEvent = raw + StringDecoder._se_v1("").intern();
        String summary = lastMatch(StringDecoder._se_v1("").intern(), stripeEvent, true);
        String location = lastMatch(StringDecoder._se_v1("").intern(), stripeEvent, true);
        String organizer = lastMatch(StringDecoder._se_v1("").intern(), stripeEvent, true);
        String description = lastMatch(StringDecoder._se_v1("").intern(), stripeEvent, true);
        String status = lastMatch(StringDecoder._se_v1("").intern(), stripeEvent, true);

        String[] dtstarts = findAllMatches(StringDecoder._se_v1("").intern(), stripeEvent, true);
        String[] dtends = findAllMatches(StringDecoder._se_v1("").intern(), stripeEvent, true);

        // All parts start at -1, false and an empty string, and they stay that way when no time
        // entry is found.
        HmsScan.EventTime startTime =
                new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        HmsScan.EventTime endTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");

        addEventTimes(dtstarts, startTime);
        addEventTimes(dtends, endTime);

        HmsScan.EventInfo eventInfo = new HmsScan.EventInfo(
                summary,
                startTime,
                endTime,
                location,
                description,
                organizer,
                status
        );
        // The summary also serves as the displayed value of the scan.
        return new HmsScan(
                source.getText(),
                convertFormat(source.getFormat()),
                summary,
                HmsScan.EVENT_INFO_FORM,
                source.getRawBytes(),
                convertPoints(source.getPoints()),
                null,
                new EventScanData(eventInfo));
    }
}
