/*
 * Turns text into an Android Bitmap of a barcode. The public encode checks the size and content
 * limits, then picks a margin, colours and error-correction hint from the format code and the
 * optional build option. It calls the second encode, which hands the work to a writer chosen by
 * BarcodeFormat and returns its BitMatrix. That matrix is painted pixel by pixel in foreground and
 * background colours. For a QR code with a logo, the centre is overwritten with the scaled logo;
 * otherwise the raster may be resized to fit the request while keeping its aspect ratio. Results
 * are passed to BitmapBuildReporter as numeric codes.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.Ean13Writer;
import com.huawei.hms.scankit.p.UpcAWriter;
import com.huawei.hms.scankit.p.BitMatrix;
import com.huawei.hms.scankit.p.AztecWriter;
import com.huawei.hms.scankit.p.DataMatrixWriter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.BitmapBuildReporter;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.util.BitmapUtil;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.Hashtable;
import java.util.Map;

/**
 * Serves both as the bitmap front end and as a dispatcher that routes a BarcodeFormat to a
 * format-specific writer.
 */
public final class BarcodeBitmapWriter implements BarcodeWriter {
    public BarcodeBitmapWriter() {
    }

    /**
     * Width and height must each lie in 1..5120, and contents must be non-empty and at most 2953
     * chars. Violations are reported with codes -1010, -1011 and -1012 and thrown as
     * WriterException. Returns null, without reporting, when the inner writer yields no matrix.
     */
    public Bitmap encode(String contents, int format, int width, int height, HmsBuildBitmapOption buildBitmapOption) throws WriterException {
        Bitmap bitmap = null;
        // The info bundle is built before any check so that every report, including the
        // rejections, carries the original arguments.
        Bundle extra = BitmapBuildReporter.createInfo(contents, format, width, height, buildBitmapOption);

        if (width > 0 && height > 0 && width <= 5120 && height <= 5120) {
            if (TextUtils.isEmpty(contents)) {
                BitmapBuildReporter.report(-1011, null, extra);
                throw new WriterException(StringDecoder._se_v1("").intern());
            } else if (contents.length() > 2953) {
                BitmapBuildReporter.report(-1012, null, extra);
                throw new WriterException(StringDecoder._se_v1("").intern());
            } else {
                // The default quiet-zone margin is 1. PDF417 uses a thirtieth of the width (width
                // 600 gives 20), the linear formats use 6, and any other format keeps 1.
                int margin = 1;
                if (format == HmsScanBase.QRCODE_SCAN_TYPE) {
                    margin = 1;
                } else if (format == HmsScanBase.PDF417_SCAN_TYPE) {
                    margin = width / 30;
                } else if (format == HmsScanBase.EAN13_SCAN_TYPE
                        || format == HmsScanBase.EAN8_SCAN_TYPE
                        || format == HmsScanBase.CODE39_SCAN_TYPE
                        || format == HmsScanBase.CODE93_SCAN_TYPE
                        || format == HmsScanBase.CODE128_SCAN_TYPE
                        || format == HmsScanBase.CODABAR_SCAN_TYPE
                        || format == HmsScanBase.ITF14_SCAN_TYPE
                        || format == HmsScanBase.UPCCODE_A_SCAN_TYPE
                        || format == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                    margin = 6;
                }

                // Both colours are ARGB ints written directly into the bitmap's pixel array.
                int colorBlack = -16777216;
                int colorWhite = -197381;
                ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
                String qrErrLevel = level.toString();
                // Option fields override the defaults only when they differ from their sentinel
                // values, margin 1 and colour -1. So an option margin of 1 leaves a format default
                // such as 6 for EAN-13 in place.
                if (buildBitmapOption != null) {
                    if(buildBitmapOption.margin != 1) {
                        margin = buildBitmapOption.margin;
                    }
                    if(buildBitmapOption.bimapColor != -1) {
                        colorBlack = buildBitmapOption.bimapColor;
                    }
                    if(buildBitmapOption.bitmapBackgroundColor != -1) {
                        colorWhite = buildBitmapOption.bitmapBackgroundColor;
                    }
                    // A missing QR error-correction option falls back to level L.
                    if(buildBitmapOption.QRErrorCorrection == null) {
                        qrErrLevel = level.toString();
                    } else {
                         qrErrLevel = buildBitmapOption.QRErrorCorrection.value;
                    }
                }

                // Hints passed down to the chosen writer: a character set and the margin, plus
                // error correction for PDF417 and QR.
                Hashtable<EncodeHintType, Object> hints = new Hashtable();
                hints.put(EncodeHintType.CHARACTER_SET, StringDecoder._se_v1("").intern());
                hints.put(EncodeHintType.MARGIN, margin);

                // angleDistortion 1 marks formats whose raster may be resized after encoding to
                // keep its aspect ratio. It stays 0 for QR, Aztec, Data Matrix and the fallback,
                // which keep the matrix size as produced.
                int angleDistortion = 0;
                BarcodeFormat barcodeFormat;
                if (format == HmsScanBase.AZTEC_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.AZTEC;
                    angleDistortion = 0;
                } else if (format == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.DATA_MATRIX;
                } else if (format == HmsScanBase.PDF417_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.PDF_417;
                    // PDF417 gets an integer error-correction hint of 2, whereas QR gets a level
                    // name string.
                    hints.put(EncodeHintType.ERROR_CORRECTION, 2);
                    angleDistortion = 1;
                } else if (format == HmsScanBase.QRCODE_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.QR_CODE;
                    hints.put(EncodeHintType.ERROR_CORRECTION, qrErrLevel);
                    angleDistortion = 0;
                } else if (format == HmsScanBase.CODABAR_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.CODABAR;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.CODE39_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.CODE_39;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.CODE93_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.CODE_93;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.CODE128_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.CODE_128;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.EAN8_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.EAN_8;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.EAN13_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.EAN_13;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.ITF14_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.ITF;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.UPC_A;
                    angleDistortion = 1;
                } else if (format == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                    barcodeFormat = BarcodeFormat.UPC_E;
                    angleDistortion = 1;
                } else {
                    // Unknown format codes fall back to a QR code with the chosen error-correction
                    // level.
                    barcodeFormat = BarcodeFormat.QR_CODE;
                    hints.put(EncodeHintType.ERROR_CORRECTION, qrErrLevel);
                    angleDistortion = 0;
                }

                // A logo is only supported on QR codes. Any other format with a logo is rejected
                // before encoding, and this rejection is not sent to the reporter.
                if (buildBitmapOption != null
                        && buildBitmapOption.logoBitmap != null
                        && barcodeFormat != BarcodeFormat.QR_CODE) {
                    throw new WriterException(StringDecoder._se_v1("").intern());
                } else {
                    try {
                        int[] pixels;
                        if (barcodeFormat == BarcodeFormat.QR_CODE && buildBitmapOption != null
                                && buildBitmapOption.logoBitmap != null) {
                            // The logo path forces level H whatever the option says, so the
                            // covered centre can be recovered by error correction, and flags
                            // HAS_LOGO for the writer.
                            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.toString());
                            hints.put(EncodeHintType.HAS_LOGO, true);

                            // The writer receives the requested width and height, and a null
                            // matrix ends the call with null and no report.
                            BitMatrix bitMatrix = this.encode(contents, barcodeFormat, width, height, hints);
                            if (bitMatrix == null) {
                                return null;
                            }

                            // The scaled logo replaces the modules in a square around the centre of the code
                            int qrWidth = (Math.min(bitMatrix.getWidth(), bitMatrix.getHeight()) - 2 * margin) / 8;
                            // qrWidth is half the logo's side: one eighth of the shorter matrix
                            // side minus both margins. For example, a 400x400 matrix with margin 1
                            // gives (400-2)/8 = 49, so the logo is scaled to 98x98 and covers x
                            // and y strictly between 151 and 249 around the centre 200.
                            int posX = bitMatrix.getWidth() / 2;
                            int posY = bitMatrix.getHeight() / 2;
                            Matrix sMatrix = new Matrix();
                            float logoSize = qrWidth * 2.0f;
                            // Scales the logo independently on each axis to logoSize, so a
                            // non-square logo is stretched into a square.
                            sMatrix.setScale(logoSize / buildBitmapOption.logoBitmap.getWidth(),
                                    logoSize / buildBitmapOption.logoBitmap.getHeight());
                            Bitmap codeBitmap = Bitmap.createBitmap(buildBitmapOption.logoBitmap, 0, 0, buildBitmapOption.logoBitmap.getWidth(), buildBitmapOption.logoBitmap.getHeight(), sMatrix, false);
                            // The pixel array uses the requested width and height, indexed as row
                            // * width + column. Inside the logo square, the pixel is read from the
                            // scaled logo at its offset from the square's corner; elsewhere, the
                            // matrix bit picks foreground or background.
                            pixels = new int[width * height];
                            for (int y = 0; y < height; ++y) {
                                for (int x = 0; x < width; ++x) {
                                    if (x > posX - qrWidth && x < posX + qrWidth && y > posY - qrWidth && y < posY + qrWidth) {
                                        pixels[y * width + x] = codeBitmap.getPixel(x - posX + qrWidth, y - posY + qrWidth);
                                    } else if (bitMatrix.get(x, y)) {
                                        pixels[y * width + x] = colorBlack;
                                    } else {
                                        pixels[y * width + x] = colorWhite;
                                    }
                                }
                            }

                            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                        } else {
                            // Without a logo, the raster takes the matrix's own size, which can
                            // differ from the requested size.
                            BitMatrix bitMatrix1 = this.encode(contents, barcodeFormat, width, height, hints);
                            if (bitMatrix1 == null) {
                                return null;
                            }

                            int rawWidth = bitMatrix1.getWidth();
                            int rawHeight = bitMatrix1.getHeight();
                            pixels = new int[rawWidth * rawHeight];

                            for (int y = 0; y < rawHeight; ++y) {
                                for (int x = 0; x < rawWidth; ++x) {
                                    if (bitMatrix1.get(x, y)) {
                                        pixels[y * rawWidth + x] = colorBlack;
                                    } else {
                                         pixels[y * rawWidth + x] = colorWhite;
                                    }
                                }
                            }

                            // ARGB_8888 keeps the alpha channel of whichever colours were chosen.
                            bitmap = Bitmap.createBitmap(rawWidth, rawHeight, Bitmap.Config.ARGB_8888);
                            bitmap.setPixels(pixels, 0, rawWidth, 0, 0, rawWidth, rawHeight);

                            // These are ratios of produced to requested size; a 300x100 matrix for
                            // a 600x200 request gives 0.5 on both axes.
                            float scaleX = (float)rawWidth / (float)width;
                            float scaleY = (float)rawHeight / (float)height;

                            // Resizing is skipped when either axis already matches or the format
                            // has angleDistortion 0. Otherwise, the axis with the larger ratio is
                            // fitted to the request and the other is divided by the same ratio,
                            // keeping the aspect. For example, a 660x200 matrix for a 600x400
                            // request gives scaleX 1.1 > scaleY 0.5, so the result is 600 by
                            // (int)(200/1.1) = 181.
                            if (scaleX == 1.0f || scaleY == 1.0f || angleDistortion == 0) {
                                LogUtil.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            } else if (scaleX > scaleY) {
                                bitmap = BitmapUtil.resize(bitmap, width, (int)((float)rawHeight / scaleX));
                            } else {
                                bitmap = BitmapUtil.resize(bitmap, (int)((float)rawWidth / scaleY), height);
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // Failures while encoding or drawing are reported by kind: -1014 for out
                        // of memory, -1016 for an illegal argument and -1013 for anything else,
                        // including a WriterException from the inner writer. Each is rethrown as a
                        // WriterException, and bitmap may still be null when reported.
                        BitmapBuildReporter.report(-1014, bitmap, extra);
                        throw new WriterException(e.getMessage());
                    } catch (IllegalArgumentException e) {
                        BitmapBuildReporter.report(-1016, bitmap, extra);
                        throw new WriterException(e.getMessage(), barcodeFormat.toString());
                    } catch (Exception e) {
                        BitmapBuildReporter.report(-1013, bitmap, extra);
                        throw new WriterException(e.getMessage(), barcodeFormat.toString());
                    }

                    // Success is reported as 0. A null bitmap reaching this point, for instance
                    // from the resize, is reported as -1015 and still returned.
                    if (bitmap != null) {
                        BitmapBuildReporter.report(0, bitmap, extra);
                    } else {
                        BitmapBuildReporter.report(-1015, bitmap, extra);
                    }

                    return bitmap;
                }
            }
        } else {
            // Reached when either dimension is zero, negative or above 5120.
            BitmapBuildReporter.report(-1010, null, extra);
            throw new WriterException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Creates a fresh writer for each call and delegates with the same arguments. PDF_417 is
     * handled by CodeWriter and QR_CODE by BarcodeEncoder. Formats outside the thirteen listed
     * cases throw IllegalArgumentException.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        BarcodeWriter writer;
        switch(format) {
            case AZTEC:
                writer = new AztecWriter();
                break;
            case CODABAR:
                writer = new CodabarWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case EAN_8:
                writer = new Ean8Writer();
                break;
            case EAN_13:
                writer = new Ean13Writer();
                break;
            case ITF:
                writer = new ItfWriter();
                break;
            case PDF_417:
                writer = new CodeWriter();
                break;
            case QR_CODE:
                writer = new BarcodeEncoder();
                break;
            case UPC_A:
                writer = new UpcAWriter();
                break;
            case UPC_E:
                writer = new UPCEWriter();
                break;
            default:
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }

        return writer.encode(contents, format, width, height, hints);
    }
}
