package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.BitMatrix;
import com.huawei.hms.scankit.p.AztecWriter;
import com.huawei.hms.scankit.p.AztecHighLevelEncoder;
import com.huawei.hms.scankit.p.DataMatrixWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixEncodersTest {
    /** Reads a matrix back with an independent reader. */
    static String read(Reader reader, BitMatrix matrix) throws Exception {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return reader.decode(new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void qrAztecAndDataMatrixGiveReadableSymbols() throws Exception {
        BitMatrix qr = new BarcodeEncoder().encode("hello qr", BarcodeFormat.QR_CODE, 120, 120, null);
        assertEquals(120, qr.getWidth());
        assertEquals("hello qr", read(new QRCodeReader(), qr));
        assertEquals("hello aztec", read(new AztecReader(),
                new AztecWriter().encode("hello aztec", BarcodeFormat.AZTEC, 120, 120, null)));
        // DataMatrix: the hidden macro header and trailer are empty, so every message is taken as a macro
        // message: 7 header and 2 trailer characters are dropped and codeword 236 (macro 05) leads
        String macro = "[)>\u001e05\u001d123456\u001e\u0004";
        String codewords = ContentEncoder.encode(macro, Encoding.DEFAULT, null, null);
        assertArrayEquals(new char[]{236, 12 + 130, 34 + 130, 56 + 130}, codewords.substring(0, 4).toCharArray());
        assertEquals(macro, read(new DataMatrixReader(),
                new DataMatrixWriter().encode(macro, BarcodeFormat.DATA_MATRIX, 120, 120, null)));
    }

    @Test
    public void dataMatrixModesAndPdf417() throws Exception {
        // text, X12 and EDIFACT runs go through their segment encoders and still read back
        for (String data : new String[]{"hello world text", "ABC>123*ABC>123*XY", ".A.C1.3.DATA.123DATA.123DATA"}) {
            String macro = "[)>\u001e05\u001d" + data + "\u001e\u0004";
            assertEquals(macro, read(new DataMatrixReader(),
                    new DataMatrixWriter().encode(macro, BarcodeFormat.DATA_MATRIX, 200, 200, null)));
        }
        BitMatrix pdf = new CodeWriter().encode("hello pdf417", BarcodeFormat.PDF_417, 300, 100, null);
        assertEquals("hello pdf417", read(new PDF417Reader(), pdf));
        assertThrows(IllegalArgumentException.class,
                () -> new CodeWriter().encode("hello", BarcodeFormat.QR_CODE, 300, 100, null));
    }

    @Test
    public void aztecHighLevelTablesAreHidden() {
        // AztecHighLevelEncoder's mixed and punctuation tables are empty: its class cannot initialise
        assertThrows(LinkageError.class, () -> new AztecHighLevelEncoder("hello".getBytes()).encode());
    }
}
