/*
 * Turns scanned text with a fixed header layout into an HmsScan that carries driver information.
 * parse checks the header and reads a separator, a terminator character and a two-character tag
 * from fixed positions. It passes the separated lines to parseDriverInfo, which matches each
 * line's three-character prefix against prefixes to fill fourteen fields. parseDriverInfo also
 * stores driverKey on the instance, which parse then reads, so it must run first.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.List;

/**
 * Parses driver information codes.
 **/
public class DriverInfoParser extends BaseParser {
    /**
     * The position of a prefix in this list is the field slot its value fills.
     */
    private static final List<String> prefixes = new PrefixList();

    private String driverKey= "";

    /**
     * Parse Driver Info.
     *
     * @param lines   lines
     * @param head    head
     * @return DriverInfo
     */
    public HmsScan.DriverInfo parseDriverInfo(String[] lines, String head) {
        String[] fields = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        fields[0] = head;
        boolean inLabels = false;
        for (String element : lines) {
            // A single line of three characters or fewer rejects the whole code, even after
            // earlier lines matched.
            if (element.length() <= 3) {
                return null;
            }
            int index = prefixes.indexOf(element.substring(0, 3));
            if (index != -1) {
                // The text after the prefix is trimmed. A repeated prefix overwrites the earlier
                // value, and a prefix at position 0 replaces head.
                fields[index] = element.substring(3).trim();
                inLabels = true;
            }
        }
        if (inLabels) {
            this.driverKey = fields[0] + StringDecoder._se_v1("").intern() + fields[3]
                    + StringDecoder._se_v1("").intern() + fields[1];
            HmsScan.DriverInfo driverInfo = new HmsScan.DriverInfo(fields[0], fields[1], fields[2], fields[3],
                    fields[4], fields[5], fields[6], fields[7],
                    fields[8], fields[9], fields[10], fields[11],
                    fields[12], fields[13], null, null, null, null);
            return driverInfo;
        } else {
            return null;
        }
    }

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String raw = extractText(scanFrame);
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        if (raw.startsWith(StringDecoder._se_v1("").intern()) && raw.length() > 34
                && raw.substring(4, 8).equals(StringDecoder._se_v1("").intern())) {
            String separator = String.valueOf(raw.charAt(1));
            String chs = String.valueOf(raw.charAt(3));
            String q2d = raw.substring(21, 23);
            // Searches for the tag again after its own position. If it does not recur, indexOf
            // gives -1 and the text is taken from index 1.
            int start = raw.indexOf(q2d, 23);
            String substring = raw.substring(start + 2);
            // Only the part before the first chs is kept; split treats both characters as regular
            // expressions.
            String[] sl = substring.split(chs);
            String[] splitInfo = sl[0].split(separator);
            HmsScan.DriverInfo info = parseDriverInfo(splitInfo, q2d);
            if (info == null) {
                return null;
            }

            return new HmsScan(
                    scanFrame.getText(),
                    convertFormat(scanFrame.getFormat()),
                    driverKey,
                    HmsScan.DRIVER_INFO_FORM,
                    scanFrame.getRawBytes(),
                    convertPoints(scanFrame.getPoints()),
                    null,
                    new EventScanData(info));
        }

        return null;
    }
}
