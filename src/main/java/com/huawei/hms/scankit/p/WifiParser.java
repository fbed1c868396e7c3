/*
 * Parses scanned text in a Wi-Fi configuration form into an HmsScan with the network name,
 * password and a numeric security mode. The text must match WIFI_PATTERN at its very start. Fields
 * are then read with BaseParser.matchPrefixedField, each up to an unescaped semicolon. Empty text,
 * a match that isn't at position 0, or a missing or empty network name each give null.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.support.BaseParser;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiParser extends BaseParser {

    /**
     * Case-insensitive, so the prefix is accepted in any letter case.
     */
    private static final Pattern WIFI_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    /**
     * Maps the security type field to a mode number: 0 for null or unrecognised types, 1 for any
     * of four names, and 2 or 3 for one name each. Every comparison ignores case.
     */
    private static int cipherModeOf(String type) {
        if (type == null) {
            return 0;
        }
        if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        // The non-short-circuit | runs all four comparisons; the result is the same as with ||.
        if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) |
                type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) |
                type.equalsIgnoreCase(StringDecoder._se_v1("").intern()) |
                type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 1;
        } else if (type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 3;
        }

        return 0;
    }

    @Override
    public HmsScan parse(ScanFrame result) {
        String text = BaseParser.extractText(result);
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            Matcher matcher = WIFI_PATTERN.matcher(text);
            // find() alone could match later in the text, so requiring start 0 demands the form at
            // the beginning.
            if (matcher.find() && matcher.start() == 0) {
                // Drops the five-character prefix that the match is expected to cover.
                text = text.substring(5);
                String terminator = StringDecoder._se_v1("").intern();
                // Appending the terminator when it is missing lets the last field end at a
                // terminator like the others.
                if (!text.endsWith(terminator)) {
                    text = text + terminator;
                }

                String ssid = BaseParser.matchPrefixedField(StringDecoder._se_v1("").intern(), text, ';', false);
                if (ssid != null && !ssid.isEmpty()) {
                    String password = BaseParser.matchPrefixedField(StringDecoder._se_v1("").intern(), text, ';', false);
                    String securityType = BaseParser.matchPrefixedField(StringDecoder._se_v1("").intern(), text, ';', false);
                    // The display value is the name alone when there is no password; otherwise it
                    // is the name, a separator and the password.
                    String display = ssid + (password != null && !password.isEmpty() ? StringDecoder._se_v1("").intern() + password : "");
                    HmsScan.WiFiConnectionInfo info = new HmsScan.WiFiConnectionInfo(ssid, password, cipherModeOf(securityType));
                    // Keeps the original frame text, format, raw bytes and corner points; the
                    // Wi-Fi details travel in the EventScanData.
                    return new HmsScan(result.getText(), BaseParser.convertFormat(result.getFormat()), display, HmsScan.WIFI_CONNECT_INFO_FORM, result.getRawBytes(), BaseParser.convertPoints(result.getPoints()), null, new EventScanData(info));
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

}
