/*
 * Accepts scanned text only when all of it matches a case-insensitive phone pattern, and turns it
 * into an HmsScan of phone-number form with the pattern's first group as the number.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TelPhoneParser extends BaseParser {
    private static final Pattern phonePattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String scanResult = extractText(scanFrame);
        // Null or empty extracted text returns null before any matching.
        if (TextUtils.isEmpty(scanResult)) {
            return null;
        }
        Matcher matcher = phonePattern.matcher(scanResult);
        // matches() needs the whole text to fit the pattern, not just a part; otherwise null is
        // returned.
        if (!matcher.matches()) {
            return null;
        }
        String phoneNumber = matcher.group(1);
        HmsScan.TelPhoneNumber telPhoneNumber = new HmsScan.TelPhoneNumber(
                HmsScan.TelPhoneNumber.OTHER_USE_TYPE, phoneNumber);
        // The frame's own text is kept as the first argument, while the matched number is passed
        // both as the value and, with the other-use type, in the event data.
        return new HmsScan(scanFrame.getText(), convertFormat(scanFrame.getFormat()), phoneNumber,
                HmsScan.TEL_PHONE_NUMBER_FORM, scanFrame.getRawBytes(), convertPoints(scanFrame.getPoints()),
                null, new EventScanData(telPhoneNumber));
    }
}
