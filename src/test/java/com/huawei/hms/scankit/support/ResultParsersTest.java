package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The prefixes and patterns the parsers match, and the byte order mark they drop, are hidden (empty): an empty pattern
 * matches only empty text, and every text loses its first character.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {
    private static ScanFrame frame(String text) {
        return new ScanFrame(text, text.getBytes(), new ResultPoint[]{new ResultPoint(3, 4)}, BarcodeFormat.QR_CODE);
    }

    @Test
    public void parsersRefuseTextTheirPatternsDoNotMatch() {
        String[][] samples = {
            {"DriverInfo", "@\n\u001e\rANSI 636000090002DL00410278ZV03190008DLDAQT64235789"},
            {"Email", "mailto:someone@example.com?subject=hi"}, {"Location", "geo:48.85,2.35"},
            {"Sms", "smsto:12345:hello"}, {"Tel", "tel:+4912345"}, {"Url", "MEBKM:TITLE:t;URL:http://a.b;;"},
            {"Uri", "http://example.com"}, {"Url2", "URL:http://example.com"}};
        BaseParser[] parsers = {new DriverInfoParser(), new EmailResultParser(), new LocationParser(),
            new SmsResultParser(), new TelPhoneParser(), new UrlParser(), new UriParser(), new UrlParser2()};
        for (int i = 0; i < parsers.length; i++) {
            assertNull(samples[i][0], parsers[i].parse(frame(samples[i][1])));
            // the (empty) byte order mark matches every text: an empty text has no first character to drop
            BaseParser parser = parsers[i];
            assertThrows(samples[i][0], StringIndexOutOfBoundsException.class, () -> parser.parse(frame("")));
        }
        // a vCard or vEvent field list is read with the (empty) field pattern, which holds no group
        assertThrows(IndexOutOfBoundsException.class,
                () -> new ContactParser().parse(frame("BEGIN:VCARD\nN:Doe;John\nEND:VCARD")));
        assertThrows(IndexOutOfBoundsException.class,
                () -> new EventResultParser().parse(frame("BEGIN:VEVENT\nSUMMARY:x\nEND:VEVENT")));
    }

    @Test
    public void eventParserBuildsAnEventWithItsTimes() {
        HmsScan scan = new EventResultParser().parse(frame("x")); // its first character is dropped as a byte order mark
        assertEquals(HmsScan.EVENT_INFO_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.QRCODE_SCAN_TYPE, scan.scanType);
        assertEquals(3, scan.cornerPoints[0].x);
        HmsScan.EventInfo info = (HmsScan.EventInfo) scan.details.detail;
        assertEquals(-1, info.beginTime.year);
        HmsScan.EventTime time = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        EventTimeParser.parse("20240102T030405Z", time);
        assertEquals(-1, time.year);
    }
}
