/*
 * Turns scanned text into an HmsScan of URL form in two regex steps. All of the text must first
 * match schemePattern; its first four characters are then dropped and the rest is tested against
 * linkPattern. On a match the text is rebuilt from its first four characters, a fixed inserted
 * text and the first group, and either way it then goes through normalizeValue.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParser2 extends BaseParser {
    private static final Pattern schemePattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern linkPattern = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String scanResult = extractText(scanFrame);

        if (TextUtils.isEmpty(scanResult)) {
            return null;
        }

        boolean httpPass = schemePattern.matcher(scanResult).matches();
        if (!httpPass) {
            return null;
        }
        // Drops the first four characters, so a 12-character text leaves 8 for the next step.
        scanResult = scanResult.substring(4);

        Matcher matcher = linkPattern.matcher(scanResult);
        boolean httpsPass = matcher.matches();
        if (httpsPass) {
            // Rebuilt only when linkPattern matches all of the remaining text; otherwise that text
            // is normalized as it is.
            scanResult = scanResult.substring(0, 4) +
                    StringDecoder._se_v1("").intern() + matcher.group(1);
        }
        String resultUrl = normalizeValue(scanResult);
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl(StringDecoder._se_v1("").intern(), resultUrl);
        return new HmsScan(scanFrame.getText(), convertFormat(scanFrame.getFormat()), resultUrl,
                HmsScan.URL_FORM, scanFrame.getRawBytes(), convertPoints(scanFrame.getPoints()),
                null, new EventScanData(linkUrl));
    }


}
