/*
 * Turns a scan frame into a URL-form HmsScan. The frame's text must fully match one
 * case-insensitive pattern and may be rewritten when a second pattern matches. It is then
 * normalized and rejected with null when its length is seven; otherwise the result carries it with
 * a link event.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.support.BaseParser;
import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Parses URL scan results.
public final class bd extends BaseParser {
    private static final Pattern URL_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern PREFIX_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame result) {
        String text = BaseParser.extractText(result);
        // Uses matches(), so the whole text must fit the pattern, not only a substring.
        if (!URL_PATTERN.matcher(text).matches()) {
            return null;
        }
        Matcher matcher = PREFIX_PATTERN.matcher(text);
        if (matcher.matches()) {
            // Keeps the first four characters, inserts a decoded fragment, then appends the first
            // capture group; the substring throws for text shorter than four characters.
            text = text.substring(0, 4) + StringDecoder._se_v1("").intern() + matcher.group(1);
        }
        String url = BaseParser.normalizeValue(text);
        // A normalized value of exactly seven characters is rejected, even though the full-text
        // match passed.
        if (url.length() == 7) {
            return null;
        }
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", url);
        // The format and points are converted through BaseParser helpers before the URL result is
        // built.
        return new HmsScan(result.getText(), BaseParser.convertFormat(result.getFormat()), url, HmsScan.URL_FORM, result.getRawBytes(), BaseParser.convertPoints(result.getPoints()), null, new EventScanData(linkUrl));
    }
}
