/*
 * Recognizes SMS barcodes. parse takes the frame's text and accepts it only if it fully matches
 * SMS_PATTERN. It drops the prefix and splits the rest at the first colon into recipient and
 * message. It then builds an HmsScan of SMS_FORM carrying an SmsContent, and returns null for
 * empty or non-matching text.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Pattern;

public final class SmsResultParser extends BaseParser {
    private static final Pattern SMS_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String scanFoundRemaining = BaseParser.extractText(scanFrame);
        if (TextUtils.isEmpty(scanFoundRemaining))
            return null;
        if (!SMS_PATTERN.matcher(scanFoundRemaining).matches())
            return null;
        // skip the six-character prefix
        String scanFoundRemaining2 = scanFoundRemaining.substring(6);
        // Only the first colon splits, so "123:a:b" gives recipient "123" and body "a:b". With no
        // colon the whole remainder is the recipient and the body is empty.
        int colon = scanFoundRemaining2.indexOf(':');
        String to = scanFoundRemaining2;
        String body = "";
        if (colon >= 0) {
            to = scanFoundRemaining2.substring(0, colon);
            body = scanFoundRemaining2.substring(colon + 1);
        }
        // The display string leaves out the separator when the body is empty.
        String originalStr = body.isEmpty() ? to : to + StringDecoder._se_v1("").intern() + body;
        // SmsContent takes the body first and the recipient second.
        return new HmsScan(scanFrame.getText(), BaseParser.convertFormat(scanFrame.getFormat()), originalStr, HmsScan.SMS_FORM, scanFrame.getRawBytes(), BaseParser.convertPoints(scanFrame.getPoints()), null, new EventScanData(new HmsScan.SmsContent(body, to)));
    }
}
