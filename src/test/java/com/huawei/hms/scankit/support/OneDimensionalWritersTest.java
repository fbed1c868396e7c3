/*
 * Robolectric tests for the one-dimensional barcode writers. Each writer's encode(contents,
 * format, width, height, hints) must fill a BitMatrix of exactly the asked size with full-height
 * bars. It must refuse contents of the wrong length or check digit, an unsupported alphabet or a
 * mismatched format with IllegalArgumentException. For Codabar, the raw module pattern must have a
 * known length and accept the alternate guard letters. assertBars is the shared shape check used
 * by the positive cases.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.Ean13Writer;
import com.huawei.hms.scankit.p.UpcAWriter;
import com.huawei.hms.scankit.p.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneDimensionalWritersTest {
    private static void assertBars(BitMatrix matrix, int width, int height) {
        assertEquals(width, matrix.getWidth());
        assertEquals(height, matrix.getHeight());
        // A dark pixel in the first column would mean bars were drawn with no left margin.
        assertFalse("quiet zone", matrix.get(0, 0));
        boolean dark = false;
        for (int x = 0; x < width; x++) {
            // Collects whether any column is dark, so an all-light matrix, which passes the
            // per-column comparison, still fails.
            dark |= matrix.get(x, height - 1);
            // Comparing the top and bottom rows catches bars drawn shorter than the asked height.
            assertEquals("bars run the full height", matrix.get(x, 0), matrix.get(x, height - 1));
        }
        assertTrue(dark);
    }

    @Test
    public void writersEncodeContentsToTheAskedSize() throws Exception {
        // The asked 200 by 40 size must come back exactly, whatever the symbol's own module count
        // is.
        assertBars(new Ean8Writer().encode("1234567", BarcodeFormat.EAN_8, 200, 40, null), 200, 40);
        assertBars(new ItfWriter().encode("12345678", BarcodeFormat.ITF, 200, 40, null), 200, 40);
        assertBars(new CodabarWriter().encode("A123B", BarcodeFormat.CODABAR, 200, 40, null), 200, 40);
        BitMatrix ean13 = new Ean13Writer().encode("123456789012", BarcodeFormat.EAN_13, 200, 40, null);
        assertBars(ean13, 200, 40);
        // 12 digits get their check digit (8); UPC-A is EAN-13 with a leading 0
        assertEquals(ean13, new Ean13Writer().encode("1234567890128", BarcodeFormat.EAN_13, 200, 40, null));
        // Worked: the UPC-A contents 03600029145 (11 digits) become 003600029145 (12 digits), so
        // both writers append the same check digit and draw identical matrices.
        assertEquals(new Ean13Writer().encode("003600029145", BarcodeFormat.EAN_13, 200, 40, null),
                new UpcAWriter().encode("03600029145", BarcodeFormat.UPC_A, 200, 40, null));
    }

    @Test
    public void writersRefuseBadContents() {
        // The last digit 3 is not the check digit of the first twelve (which is 8), so the
        // thirteen digits are refused.
        assertThrows(IllegalArgumentException.class,
                () -> new Ean13Writer().encode("1234567890123", BarcodeFormat.EAN_13, 200, 40, null));
        // Valid EAN-13 contents under the EAN_8 format are refused: the format is checked, not
        // only the contents.
        assertThrows(IllegalArgumentException.class,
                () -> new Ean13Writer().encode("123456789012", BarcodeFormat.EAN_8, 200, 40, null));
        // Seven digits are accepted above, but six are refused.
        assertThrows(IllegalArgumentException.class,
                () -> new Ean8Writer().encode("123456", BarcodeFormat.EAN_8, 200, 40, null));
        // Eight digits pass above, but three are refused. ITF encodes digits in interleaved pairs,
        // so an odd count cannot be drawn.
        assertThrows(IllegalArgumentException.class,
                () -> new ItfWriter().encode("123", BarcodeFormat.ITF, 200, 40, null));
        // An 81-character input is refused.
        assertThrows(IllegalArgumentException.class,
                () -> new Code39Writer().encode(new String(new char[81]), BarcodeFormat.CODE_39, 200, 40, null));
        // the Code 39 and Code 93 alphabets are hidden (empty): every character is refused
        assertThrows(IllegalArgumentException.class,
                () -> new Code39Writer().encode("ABC", BarcodeFormat.CODE_39, 200, 40, null));
        assertThrows(IllegalArgumentException.class,
                () -> new Code93Writer().encode("ABC", BarcodeFormat.CODE_93, 200, 40, null));
    }

    /**
     * The one-argument encode returns the raw module array, so lengths and patterns compare
     * without building a BitMatrix. Worked: A/:+.B is six ten-module characters (60) plus five
     * one-module gaps, giving 65.
     */
    @Test
    public void codabarTakesItsTenModulePunctuation() {
        // start, stop and each of / : + . take ten modules, with a narrow space between characters
        assertEquals(65, new CodabarWriter().encode("A/:+.B").length);
        // the alternate guards T N * E stand for A B C D
        assertArrayEquals(new CodabarWriter().encode("A123B"), new CodabarWriter().encode("T123N"));
        assertArrayEquals(new CodabarWriter().encode("C1D"), new CodabarWriter().encode("*1E"));
    }
}
