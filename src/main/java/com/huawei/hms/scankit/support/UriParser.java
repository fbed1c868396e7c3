/*
 * Turns a scan frame into a URL result when its extracted text matches a fixed pattern in full,
 * ignoring case, and gives null for empty text or text that does not match. The result keeps the
 * frame's text, format, raw bytes and corner points, and carries a LinkUrl built from the
 * extracted text.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Purpose: Utility class which attempts to identify the given ScanFrame as URL based on its textual
 * contents.</p>
 */
public final class UriParser extends BaseParser {
    private static final Pattern URL_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String scanData = extractText(scanFrame);
        if (TextUtils.isEmpty(scanData)) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(scanData);
        // matches() requires the whole text to fit the pattern, not just part of it.
        if (!matcher.matches()) {
            return null;
        }
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl(StringDecoder._se_v1("").intern(), scanData);
        return new HmsScan(scanFrame.getText(), convertFormat(scanFrame.getFormat()), scanData, HmsScan.URL_FORM,
                scanFrame.getRawBytes(), convertPoints(scanFrame.getPoints()), null, new EventScanData(linkUrl));
    }
}
