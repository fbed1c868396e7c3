/*
 * Robolectric tests for the reading side. A BitMatrix is rendered to an 8-bit luminance image
 * (dark 20, light 230) and wrapped in LuminanceSource and HybridBinarizer. It is then handed to
 * the binarizer itself, to the multi-format ScanReader, or to single-row readers. The tests check
 * binarized rows and whole matrices, PDF417 decoding with eight corner points that follow the
 * image through quarter turns, UPC-E and Codabar row decoding, and BitArray's saved state and
 * unset.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ImageSource;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.p.BitMatrix;
import com.huawei.hms.scankit.p.CodabarReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {
    /**
     * Levels 20 and 230 lie far apart, so the binarized matrix can be compared bit for bit with
     * the source.
     */
    private static HybridBinarizer image(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        byte[] luminances = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // (byte) 230 is stored as -26, and reads as 230 again only when treated as
                // unsigned.
                luminances[y * w + x] = (byte) (matrix.get(x, y) ? 20 : 230);
            }
        }
        return new HybridBinarizer(new LuminanceSource(new ImageSource(luminances, w, h)));
    }

    @Test
    public void binarizerRowsOfAWideImage() throws Exception {
        // Stripes are four columns dark and four light, repeating every eight. Column 50 falls in
        // the dark band 48 to 51, and column 54 in the light band 52 to 55.
        BitMatrix stripes = new BitMatrix(100, 60);
        for (int x = 0; x < 100; x += 8) {
            stripes.setRegion(x, 0, 4, 60);
        }
        HybridBinarizer binarizer = image(stripes);
        // Row modes 0 and 1 must both give the same 100-bit row.
        for (int mode = 0; mode <= 1; mode++) {
            BitArray row = binarizer.getBlackRow(30, mode);
            assertEquals(100, row.getSize());
            assertTrue(row.get(50));
            assertFalse(row.get(54));
        }
        assertEquals(stripes, binarizer.getMatrix());
        // An all-light image has no contrast, so even a single row is refused with
        // NotFoundException.
        assertThrows(NotFoundException.class, () -> image(new BitMatrix(40, 40)).getBlackRow(0, 0));
    }

    @Test
    public void pdf417ReadBackFromAnImage() throws Exception {
        BitMatrix symbol = new CodeWriter().encode("read me 417", BarcodeFormat.PDF_417, 300, 100, null);
        // With null hints, the reader still names the symbol PDF_417 and reports eight corner
        // points.
        ScanFrame frame = new ScanReader().decode(image(symbol), null);
        assertEquals("read me 417", frame.getText());
        assertEquals(BarcodeFormat.PDF_417, frame.getFormat());
        assertEquals(8, frame.getPoints().length);
        // An empty image ends in NotFoundException rather than a null frame.
        assertThrows(NotFoundException.class, () -> new ScanReader().decode(image(new BitMatrix(60, 60)), null));
    }

    @Test
    public void pdf417TurnedKeepsItsCornersInTheImage() throws Exception {
        BitMatrix m = new CodeWriter().encode("read me 417", BarcodeFormat.PDF_417, 420, 132, null);
        ResultPoint[] expected = new ScanReader().decode(image(m), null).getPoints();
        // expected starts as the unturned symbol's points and is turned once per pass, so after
        // pass k it holds the original points turned k times.
        for (int turn = 1; turn < 4; turn++) { // clockwise quarter turns: (x, y) goes to (h - 1 - y, x)
            int h = m.getHeight();
            // Width and height swap on each turn.
            BitMatrix turned = new BitMatrix(h, m.getWidth());
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        turned.set(h - 1 - y, x);
                    }
                }
            }
            m = turned;
            ScanFrame frame = new ScanReader().decode(image(m), null);
            assertEquals("read me 417", frame.getText());
            for (int i = 0; i < 8; i++) {
                // The same map is applied to the point, with h being the height before the turn.
                // Worked: in a 132-high matrix, the point (10, 5) goes to (126, 10). A delta of 0
                // demands exact equality.
                expected[i] = new ResultPoint(h - 1 - expected[i].getY(), expected[i].getX());
                assertEquals(expected[i].getX(), frame.getPoints()[i].getX(), 0);
                assertEquals(expected[i].getY(), frame.getPoints()[i].getY(), 0);
            }
        }
    }

    @Test
    public void upcEReaderReadsTheWrittenRowCodabarReaderRejectsIts() throws Exception {
        // Row 5 of a 10-high symbol crosses the bars at mid-height. decodeRow gets that row number
        // and no hints.
        BitArray row = new UPCEWriter().encode("01234565", BarcodeFormat.UPC_E, 200, 10, null).getRow(5, null);
        assertEquals("01234565", new UpcEReader().decodeRow(5, row, null).getText());
        // read right to left, six digits decode and reach the number-system/check-digit parity table
        BitArray backwards = new UPCEWriter().encode("04252614", BarcodeFormat.UPC_E, 200, 10, null).getRow(5, null);
        // Reversing the bits mimics reading the row from the right-hand end.
        backwards.reverse();
        assertThrows(NotFoundException.class, () -> new UpcEReader().decodeRow(5, backwards, null));
        // A Codabar row drawn by the writer is still refused by CodabarReader.
        BitArray codabar = new CodabarWriter().encode("A123B", BarcodeFormat.CODABAR, 200, 10, null).getRow(5, null);
        assertThrows(NotFoundException.class, () -> new CodabarReader().decodeRow(5, codabar, null));
    }

    @Test
    public void bitArrayRestoresTheSavedBits() {
        BitArray bits = new BitArray(64);
        bits.set(3);
        // The snapshot holds bit 3 only. restore brings bit 3 back and drops bit 40, both of which
        // changed after the snapshot.
        bits.saveState();
        bits.set(40);
        bits.unset(3);
        bits.restoreState();
        assertTrue(bits.get(3));
        assertFalse(bits.get(40));
    }

    @Test
    public void bitArrayUnsetOfAClearBitChangesNothing() {
        BitArray bits = new BitArray(64);
        bits.set(3);
        bits.unset(5);
        // Bits 0 to 31 live in the first int. Setting bit 3 and unsetting the already clear bit 5
        // leaves exactly one set bit there.
        assertEquals(1, Integer.bitCount(bits.getBitsArray()[0]));
        assertTrue(bits.get(3));
    }
}
