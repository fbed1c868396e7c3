/*
 * Tests BarcodeBitmapWriter.encode across barcode formats. It checks the returned bitmap's size
 * and the size written to the log, applies the option's logo and background colour, and covers the
 * inputs encode refuses. Success checks read the last log record under the empty tag, so each
 * check must follow the encode it verifies with no logging in between. Failure checks read the
 * WriterException message, which is empty when encode refuses before any back end.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeBitmapWriterTest {
    /** The report's keys are hidden (empty): its bundle keeps the last value put, the bitmap size on success. */
    private static void assertReportedSize(String size) {
        // "Bundle[{=...}]" is a Bundle's string form with an empty key. The size reads width then
        // height, so 400 and 200 give "400200".
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("");
        assertEquals("Bundle[{=" + size + "}]", logs.get(logs.size() - 1).msg);
    }

    /** A build that fails in its back end throws with the format's name after the (empty) message. */
    private static void assertRefusedIn(String format, int type, String contents, HmsBuildBitmapOption option) {
        // The message must end with the format name, such as "AZTEC". It is also the assertion
        // message, so a failure prints it.
        WriterException e = assertThrows(WriterException.class,
                () -> new BarcodeBitmapWriter().encode(contents, type, 400, 200, option));
        assertTrue(e.getMessage(), e.getMessage().endsWith(format));
    }

    @Test
    public void buildsABitmapForEachFormat() throws Exception {
        // Formats and contents are parallel arrays. Each content fits its format's length and
        // alphabet, for example 12 digits for EAN-13 and 7 for EAN-8.
        int[] formats = {HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE, HmsScanBase.CODE128_SCAN_TYPE,
            HmsScanBase.EAN13_SCAN_TYPE, HmsScanBase.EAN8_SCAN_TYPE, HmsScanBase.ITF14_SCAN_TYPE,
            HmsScanBase.UPCCODE_A_SCAN_TYPE, HmsScanBase.UPCCODE_E_SCAN_TYPE, HmsScanBase.CODABAR_SCAN_TYPE};
        String[] contents = {"hello", "hello", "ABC123", "123456789012", "1234567", "12345678901234",
            "03600029145", "01234565", "A123B"};
        for (int i = 0; i < formats.length; i++) {
            // A null option takes the writer's defaults, and every format must still fill exactly
            // 400x200.
            Bitmap bitmap = new BarcodeBitmapWriter().encode(contents[i], formats[i], 400, 200, null);
            assertEquals(400, bitmap.getWidth());
            assertEquals(200, bitmap.getHeight());
            assertReportedSize("400200");
        }
        // Aztec and PDF417 get the hidden (empty) character set name, Code 39/93 their hidden alphabets
        assertRefusedIn("AZTEC", HmsScanBase.AZTEC_SCAN_TYPE, "ABC", null);
        assertRefusedIn("PDF_417", HmsScanBase.PDF417_SCAN_TYPE, "ABC", null);
        assertRefusedIn("CODE_39", HmsScanBase.CODE39_SCAN_TYPE, "ABC", null);
        assertRefusedIn("CODE_93", HmsScanBase.CODE93_SCAN_TYPE, "ABC", null);
        // a QR level the caller names is handed on by its hidden (empty) name, which names no level
        HmsBuildBitmapOption level = new HmsBuildBitmapOption();
        level.QRErrorCorrection = HmsBuildBitmapOption.ErrorCorrectionLevel.H;
        // The same QR content that succeeded with a null option above fails once level H is set.
        assertRefusedIn("QR_CODE", HmsScanBase.QRCODE_SCAN_TYPE, "hello", level);
    }

    @Test
    public void qrWithLogoAndColours() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.logoBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        option.logoBitmap.eraseColor(Color.RED);
        // With a yellow background and a red logo, the centre pixel must be neither black nor
        // yellow, and pixel (1,1) must be yellow.
        option.bitmapBackgroundColor = Color.YELLOW;
        Bitmap bitmap = new BarcodeBitmapWriter().encode("hello", HmsScanBase.QRCODE_SCAN_TYPE, 300, 300, option);
        assertEquals(300, bitmap.getWidth());
        int centre = bitmap.getPixel(150, 150);
        assertTrue("logo in the centre", centre != Color.BLACK && centre != Color.YELLOW);
        assertEquals(Color.YELLOW, bitmap.getPixel(1, 1));
        assertReportedSize("300300");
    }

    @Test
    public void refusesSizesLengthsAndLogosPastItsLimits() {
        // refused before any back end: the (hidden) message is empty and names no format
        BarcodeBitmapWriter writer = new BarcodeBitmapWriter();
        int qr = HmsScanBase.QRCODE_SCAN_TYPE;
        // Four refusals are checked, each with an empty message: width 5121, empty content, 2954
        // characters of content, and an 8x8 logo on EAN-13.
        assertEquals("", assertThrows(WriterException.class, () -> writer.encode("hello", qr, 5121, 100, null)).getMessage());
        assertEquals("", assertThrows(WriterException.class, () -> writer.encode("", qr, 100, 100, null)).getMessage());
        assertEquals("", assertThrows(WriterException.class,
                () -> writer.encode(new String(new char[2954]), qr, 100, 100, null)).getMessage());
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.logoBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertEquals("", assertThrows(WriterException.class,
                () -> writer.encode("123456789012", HmsScanBase.EAN13_SCAN_TYPE, 100, 100, option)).getMessage());
    }

    @Test
    public void qrWithLogoKeepsTheAskedHeight() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.logoBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        option.logoBitmap.eraseColor(Color.RED);
        // One height below and one above the 300 width check that the asked height is kept when a
        // logo is drawn.
        for (int height : new int[]{100, 400}) {
            Bitmap bitmap = new BarcodeBitmapWriter().encode("hello", HmsScanBase.QRCODE_SCAN_TYPE, 300, height, option);
            assertEquals(300, bitmap.getWidth());
            assertEquals(height, bitmap.getHeight());
            int centre = bitmap.getPixel(150, height / 2);
            assertTrue("logo in the centre", centre != Color.BLACK && centre != 0xFFFCFCFB);
            // the logo spans a quarter of the code's shorter side: 30 left of the centre is a module only when 100 high
            int side = bitmap.getPixel(120, height / 2);
            // At height 400 the shorter side is 300, so a 75-pixel logo reaches about 37 either
            // side of x 150 and covers x 120. At height 100 it is 25 pixels, about 12 either side,
            // so x 120 falls on the code.
            assertEquals(height == 100, side == Color.BLACK || side == 0xFFFCFCFB);
        }
    }
}
