package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prefixes these parsers look for, and the byte order mark they drop, are hidden (empty). */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    private static ScanFrame frame(String text, BarcodeFormat format) {
        return new ScanFrame(text, null, null, format);
    }

    @Test
    public void isbnAndWifiParsersBuildTheirForms() {
        // the byte order mark that the parsers drop is hidden (empty), so every text loses its first character
        HmsScan isbn = new IsbnParser().parse(frame("X9780306406157", BarcodeFormat.EAN_13));
        assertEquals(HmsScan.ISBN_NUMBER_FORM, isbn.scanTypeForm);
        assertEquals(HmsScanBase.EAN13_SCAN_TYPE, isbn.scanType);
        assertEquals("9780306406157", isbn.showResult);
        assertNull(new IsbnParser().parse(frame("X9780306406157", BarcodeFormat.QR_CODE)));
        assertNull(new IsbnParser().parse(frame("9780306406157", BarcodeFormat.EAN_13)));

        // 5 more characters of prefix are cut; each field runs up to an unescaped ';'
        HmsScan wifi = new WifiParser().parse(frame("WIFI:my\\;net;rest", BarcodeFormat.QR_CODE));
        assertEquals(HmsScan.WIFI_CONNECT_INFO_FORM, wifi.scanTypeForm);
        HmsScan.WiFiConnectionInfo info = (HmsScan.WiFiConnectionInfo) wifi.details.detail;
        assertEquals("y;net", info.ssidNumber);
        assertEquals(0, info.cipherMode);
        assertThrows(StringIndexOutOfBoundsException.class, () -> new WifiParser().parse(frame("", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void contactAndUrlParsersRefuseUnmatchedText() {
        assertNull(new BizcardParser().parse(frame("MECARD:N:Doe,John;;", BarcodeFormat.QR_CODE)));
        assertNull(new bd().parse(frame("http://example.com", BarcodeFormat.QR_CODE)));
    }
}
