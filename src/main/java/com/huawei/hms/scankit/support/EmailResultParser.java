/*
 * Builds an e-mail scan result from a scanned frame's text: the text must first fully match
 * emailPattern, then three further patterns are tried in a fixed order and the first full match
 * supplies address, subject and body from its groups 1 to 3. Subject and body are URL-decoded
 * through decode, then wrapped in an EmailContent and an HmsScan together with the frame's text,
 * format, raw bytes and points. Any rejection or extraction failure yields null rather than an
 * exception.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailResultParser extends BaseParser {
    private static final Pattern emailPattern;
    private static final Pattern mailtoPattern;
    private static final Pattern altPattern;
    private static final Pattern otherPattern;

    static {
        emailPattern = Pattern.compile(StringDecoder._se_v1("").intern() , Pattern.CASE_INSENSITIVE);
        mailtoPattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
        altPattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
        otherPattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);
    }

    /**
     * Parses an e-mail result from the scanned text.
     *
     * @param scanFrame ScanFrame
     * @return the e-mail result, or null if the text is not an e-mail
     */

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String rawResult = extractText(scanFrame);
        if (TextUtils.isEmpty(rawResult)) {
            return null;
        }
        // A full match is required here, so text that only contains an e-mail-like part is
        // rejected before any extraction.
        if (!emailPattern.matcher(rawResult).matches()) {
            return null;
        }
        String emailAdress, subject, body;
        // Matcher.group throws IndexOutOfBoundsException if a pattern has fewer than three groups;
        // the catch turns that, or any other exception, into a null result.
        try {
            Matcher mailto = mailtoPattern.matcher(rawResult);
            Matcher alt = altPattern.matcher(rawResult);
            Matcher matcher = otherPattern.matcher(rawResult);
            // Order matters: text matching more than one pattern always takes its fields from the
            // earliest one that matches.
            if (mailto.matches()) {
                emailAdress = mailto.group(1);
                subject = mailto.group(2);
                body = mailto.group(3);
            } else if (alt.matches()) {
                emailAdress = alt.group(1);
                subject = alt.group(2);
                body = alt.group(3);
            } else if (matcher.matches()) {
                emailAdress = matcher.group(1);
                subject = matcher.group(2);
                body = matcher.group(3);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // Only subject and body are decoded; the address is passed on exactly as the pattern
        // captured it.
        HmsScan.EmailContent content = new HmsScan.EmailContent(emailAdress, decode(subject), decode(body),
            HmsScan.EmailContent.OTHER_USE_TYPE);
        return new HmsScan(scanFrame.getText(), convertFormat(scanFrame.getFormat()), emailAdress,
            HmsScan.EMAIL_CONTENT_FORM,
            scanFrame.getRawBytes(), convertPoints(scanFrame.getPoints()),
            null,
            new EventScanData(content));
    }

    /**
     * Decodes with URLDecoder under the charset name built on the next line, where '+' becomes a
     * space and percent escapes become bytes in that charset; if that charset is unsupported, the
     * input is returned unchanged.
     */
    static String decode(String s) {
        String result;
        String charset = StringDecoder._se_v1("").intern();
        try {
            result = URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException ignored) {
            result = s;
        }
        return result;
    }
}
