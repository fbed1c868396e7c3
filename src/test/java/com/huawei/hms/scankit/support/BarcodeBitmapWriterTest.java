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
    private static void assertReported(int code) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BitmapBuildReporter");
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last, last.matches(".*[{ ]result=" + code + "[,}].*"));
    }

    @Test
    public void buildsABitmapForEachFormat() throws Exception {
        int[] formats = {HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE, HmsScanBase.CODE128_SCAN_TYPE,
            HmsScanBase.EAN13_SCAN_TYPE, HmsScanBase.EAN8_SCAN_TYPE, HmsScanBase.ITF14_SCAN_TYPE,
            HmsScanBase.UPCCODE_A_SCAN_TYPE, HmsScanBase.UPCCODE_E_SCAN_TYPE, HmsScanBase.CODABAR_SCAN_TYPE};
        String[] contents = {"hello", "hello", "ABC123", "123456789012", "1234567", "12345678901234",
            "03600029145", "01234565", "A123B"};
        for (int i = 0; i < formats.length; i++) {
            Bitmap bitmap = new BarcodeBitmapWriter().encode(contents[i], formats[i], 400, 200, null);
            assertEquals(400, bitmap.getWidth());
            assertEquals(200, bitmap.getHeight());
            assertReported(0);
        }
        // Aztec and PDF417 get the hidden (empty) character set name, Code 39/93 their hidden alphabets
        for (int format : new int[]{HmsScanBase.AZTEC_SCAN_TYPE, HmsScanBase.PDF417_SCAN_TYPE,
                HmsScanBase.CODE39_SCAN_TYPE, HmsScanBase.CODE93_SCAN_TYPE}) {
            assertThrows(WriterException.class, () -> new BarcodeBitmapWriter().encode("ABC", format, 400, 200, null));
            assertReported(-1016);
        }
    }

    @Test
    public void qrWithLogoAndColours() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.logoBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        option.logoBitmap.eraseColor(Color.RED);
        option.bitmapBackgroundColor = Color.YELLOW;
        Bitmap bitmap = new BarcodeBitmapWriter().encode("hello", HmsScanBase.QRCODE_SCAN_TYPE, 300, 300, option);
        assertEquals(300, bitmap.getWidth());
        int centre = bitmap.getPixel(150, 150);
        assertTrue("logo in the centre", centre != Color.BLACK && centre != Color.YELLOW);
        assertEquals(Color.YELLOW, bitmap.getPixel(1, 1));
        assertReported(0);
    }

    @Test
    public void refusesSizesLengthsAndLogosPastItsLimits() {
        BarcodeBitmapWriter writer = new BarcodeBitmapWriter();
        int qr = HmsScanBase.QRCODE_SCAN_TYPE;
        assertThrows(WriterException.class, () -> writer.encode("hello", qr, 5121, 100, null));
        assertReported(-1010);
        assertThrows(WriterException.class, () -> writer.encode("", qr, 100, 100, null));
        assertReported(-1011);
        assertThrows(WriterException.class, () -> writer.encode(new String(new char[2954]), qr, 100, 100, null));
        assertReported(-1012);
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.logoBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertThrows(WriterException.class,
                () -> writer.encode("123456789012", HmsScanBase.EAN13_SCAN_TYPE, 100, 100, option));
    }
}
