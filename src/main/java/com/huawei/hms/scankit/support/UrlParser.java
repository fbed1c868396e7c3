/*
 * Turns scanned text into a URL-type HmsScan. parse needs the whole text to match LINK_PATTERN,
 * splits its first group into fields, and picks the title and URL by their prefix tokens. It
 * rebuilds the URL when PREFIX_PATTERN matches. It returns null for empty text, a failed match or
 * an empty URL.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParser extends BaseParser {
    private static final Pattern LINK_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern PREFIX_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    /**
     * The first field starting with the token wins; its remainder goes through parseFieldValue,
     * and an absent token yields an empty string.
     */
    private static String findValue(String[] paramArr, String token) {
        for (String str : paramArr) {
            if (str.startsWith(token)) {
                return parseFieldValue(str.substring(token.length()));
            }
        }
        return "";
    }

    @Override
    public HmsScan parse(ScanFrame code) {
        String bytes = extractText(code);
        if (TextUtils.isEmpty(bytes)) {
            return null;
        }
        Matcher matcher = LINK_PATTERN.matcher(bytes);
        if (!matcher.matches()) {
            return null;
        }
        String[] parts = matcher.group(1).split(StringDecoder._se_v1("").intern());
        String title = findValue(parts, StringDecoder._se_v1("").intern());
        String url = normalizeValue(findValue(parts, StringDecoder._se_v1("").intern()));
        // A missing title is allowed, but a missing URL rejects the whole code.
        if (url.length() == 0) {
            return null;
        }
        Matcher prefixMatcher = PREFIX_PATTERN.matcher(url);
        if (prefixMatcher.matches()) {
            // Keeps the URL's first four characters, then a fixed separator and the pattern's
            // first group.
            url = url.substring(0, 4) + StringDecoder._se_v1("").intern() + prefixMatcher.group(1);
        }
        HmsScan.LinkUrl eventData = new HmsScan.LinkUrl(title, url);
        return new HmsScan(code.getText(), convertFormat(code.getFormat()), url, HmsScan.URL_FORM, code.getRawBytes(), convertPoints(code.getPoints()), null, new EventScanData(eventData));
    }
}
