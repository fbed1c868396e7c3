package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.ImageSource;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;

/**
 * Binarizer Class.
 *
 */
public final class HybridBinarizer {
    private BitMatrix matrix;

    private final LuminanceSource source;


    /**
     * Initialize a binarizer class based on the input luminance result.
     */
    public HybridBinarizer(LuminanceSource source) {
        if (source != null) {
            this.source = source;
        } else {
            String errMsg = StringDecoder._se_v1("").intern();
            throw new IllegalArgumentException(errMsg);
        }
    }

    /**
     * Method to binarize the row data.
     *
     * @param step Step size.
     * @param width Width.
     * @param localSum Local Sum.
     * @param localSquaredSum Local Sum of squares.
     * @param luminance Luminance.
     * @param windowSize Window Size.
     */
    private BitArray binarizeRow(int step, int width, int[] localSum, 
         int[] localSquaredSum, byte[] luminance, int windowSize) {
        BitArray bits = new BitArray(width);
        // Cumulative sum of the squared luminance of the pixel points in the row
        for (int x = 1; x < width; ++x) {
            localSquaredSum[x] = localSquaredSum[x - 1] + ((luminance[x]) & 0xFF) * 
                                ((luminance[x]) & 0xFF);
        }
        // Traverse the pixel points in each array and calculate the value of the threshold scale factor coefficient
        for (int x = 1 + windowSize; x < width - windowSize; x++) {
            int sum = localSum[x + windowSize] - localSum[x - windowSize - 1];
            int squareSum = localSquaredSum[x + windowSize] - localSquaredSum[x - windowSize - 1];
            double mean = sum / (double) step;
            double std = Math.sqrt((squareSum - sum * sum / (double) step) / (step - 1));
            std /= 127;
            std = 0.5f * std;
            std = 1 + std;
            double threshold = mean * std;
            // Set the current pixel point whether it is a black pixel point. If it is a black pixel point, set it to 1
            if ((((luminance[x]) & 0xFF)) <= threshold) {
                bits.set(x);
            }
        }
        // Extend black values at the window edges to the row ends
        if (bits.get(1 + windowSize)) {
            bits.setRange(0, 1 + windowSize);
        }
        if (bits.get(width - windowSize - 1)) {
            bits.setRange(width - windowSize, width);
        }
        return bits;
    }

    /**
     * Crops a region defined at coordinates.
     *
     * @param left The left side of the coordinate.
     * @param top The top side of the coordinate.
     * @param width Width.
     * @param height Height.
     * @return A HybridBinarizer object.
     */
    public HybridBinarizer crop(
        int left, int top, int width, int height) {
        ImageSource cropRect = source.getImageSource().crop(left, top, width, height);
        // Construct a new binarizer object based on image information and clipping region information
        LuminanceSource newSource = source.derive(cropRect);
        return new HybridBinarizer(newSource);
    }

    /**
     * Binarizes a row of the image.
     *
     * @param y y coordinate.
     * @param row 0 to use the local average threshold, otherwise the local variance threshold.
     * @return binary row.
     */
    public BitArray getBlackRow(int y, int row) throws NotFoundException {
        // Row length
        int width = getWidth();
        if (width < 45) {
            throw NotFoundException.getInstance();
        }
        BitArray bits = new BitArray(width);

        byte[] luminance = new byte[width];
        // Get the luminance values of the specified row
        getSource().getImageSource().getRow(y, luminance);
        int[] localSum = new int[width];
        int[] localSquaredSum = new int[width];
        localSum[0] = ((luminance[0]) & 0xFF);
        localSquaredSum[0] = localSum[0] * localSum[0];
        for (int i = 1; i < width; i++) {
            localSum[i] = localSum[i - 1] + ((luminance[i]) & 0xFF);
        }
        // The threshold value is 5 pixel values less than the average pixel value of the current pixel point
        if (row == 0) {
            for (int x = 1 + 22; x < width - 22; x++) {
                int average = (localSum[x + 22] - localSum[x - 22 - 1]) / 45;
                if (((luminance[x]) & 0xFF) + 5 < average) {
                    bits.set(x);
                }
            }
            if (bits.get(1 + 22)) {
                bits.setRange(0, 1 + 22);
            }
            if (bits.get(width - 22 - 1)) {
                bits.setRange(width - 22, width);
            }
        } else {
            bits = binarizeRow(45, width, localSum, localSquaredSum, luminance, 22);
        }
        return bits;
    }

    /**
     * Get the data source of the binarizer object.
     */
    public LuminanceSource getSource() {
        return source;
    }

    /**
     * Gets a binarized row from the data source.
     *
     * @param y y coordinate.
     * @param bits Bit row.
     * @return Bit row.
     */
    public BitArray getRow(int y, BitArray bits) throws NotFoundException {
        return source.getRow(y, bits);
    }

    /**
     * Set the binary matrix object result.
     *
     * @param matrix The 1-bit matrix representation of image.
     */
    public void setMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Get the binary matrix object result.
     *
     * @return The 1-bit matrix representation of image.
     */
    public BitMatrix getMatrix() throws NotFoundException {
        if (matrix == null) {
            matrix = source.getMatrix();
        }
        return matrix;
    }

    /**
     * Get the pixel width of the image.
     */
    public int getWidth() {
        return source.getWidth();
    }

    /**
     * The function retrieves the pixel bmp data representing the image.
     *
     * @return Luminance data.
     */
    public byte[] getLuminances() {
        return source.getImageSource().getMatrix();
    }

    /**
     * Get the pixel height of the image.
     */
    public int getHeight() {
        return source.getHeight();
    }
}
