/*
 * Turns a sampled Data Matrix symbol into its codeword bytes. The constructor checks the height,
 * finds the VersionInfo from the dimensions, and strips the one-module border around each data
 * region into a compact matrix. It also allocates mappingMatrix to record which compact modules
 * have been read. readCodewords then walks the compact matrix diagonally, reading eight-module
 * characters through readUtahCharacter or one of the four corner readers. Every module read goes
 * through readModule, which wraps negative coordinates and marks mappingMatrix so later sweeps
 * skip it, and the number of bytes read must equal the version's total codeword count.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.FormatException;

/**
 * This class does in-general parsing of bit-matrices to codewords.
 */
final class BitMatrixParser {

    // Raw bits being parsed
    private final BitMatrix matrix;

    // Data dimension and table parameters
    private final VersionInfo version;

    // Matrix used when reading codewords
    private final BitMatrix mappingMatrix;

    /**
     * @param bitMatrix A BitMatrix containing all symbol's raw data (even-sized height)
     * @throws FormatException if the height is less than 8, greater than 144, or odd
     */
    BitMatrixParser(BitMatrix bitMatrix) throws FormatException {
        int size = bitMatrix.getHeight();
        if (size < 8 || size > 144 || (size & 0x01) != 0) { // (size & 0x01) != 0 判断边为奇数
            throw FormatException.getFormatInstance();
        }
        // version has to be set before remapMatrix runs, because remapMatrix reads this.version
        // for the symbol and region sizes.
        version = parseVersion(bitMatrix);
        this.matrix = remapMatrix(bitMatrix);
        // Same size as the compact matrix and starts all clear; readModule sets a bit here for
        // each module consumed, and the diagonal sweep skips positions already set.
        mappingMatrix = new BitMatrix(matrix.getWidth(), matrix.getHeight());
    }

    // 去除对齐图案，得到仅含数据区的位图
    private BitMatrix remapMatrix(BitMatrix bitMatrix) {
        int symbolSizeRows = this.version.getSymbolHeight();
        int symbolSizeColumns = this.version.getSymbolWidth();
        if (bitMatrix.getHeight() != symbolSizeRows) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        int dataRegionSizeRows = this.version.getRegionHeight();
        int dataRegionSizeColumns = this.version.getRegionWidth();
        // Regions tile the symbol, each followed by its two border modules: a 32x32 symbol with
        // 14x14 regions gives 32 / 14 = 2 regions each way, and the compact matrix is 2 * 14 = 28
        // square.
        int numDataRegionsRow = symbolSizeRows / dataRegionSizeRows;
        int numDataRegionsColumn = symbolSizeColumns / dataRegionSizeColumns;
        // sizeDataRegionRow holds the compact width and sizeDataRegionColumn the compact height,
        // matching the width-then-height order of the BitMatrix constructor used below.
        int sizeDataRegionRow = numDataRegionsColumn * dataRegionSizeColumns;
        int sizeDataRegionColumn = numDataRegionsRow * dataRegionSizeRows;

        BitMatrix bitMatrixWithoutAlignment =
                new BitMatrix(sizeDataRegionRow, sizeDataRegionColumn);
        // 行迭代
        for (int dataRegionRowIndex = 0; dataRegionRowIndex < numDataRegionsRow; dataRegionRowIndex++) {
            // 行起始位置
            int dataRegionRowOffset = dataRegionRowIndex * dataRegionSizeRows;
            // 列迭代
            for (int dataRegionColumnIndex = 0; dataRegionColumnIndex < numDataRegionsColumn; dataRegionColumnIndex++) {
                // 列起始位置
                int dataRegionColumnOffset = dataRegionColumnIndex * dataRegionSizeColumns;

                for (int i = 0; i < dataRegionSizeRows; i++) {
                    // Each region spans its size plus two border modules, and its first data row
                    // sits one module in; in the 32x32 example, region row 1 with i = 0 reads
                    // symbol row 1 * 16 + 1 = 17 and writes compact row 14.
                    int readRowOffset = dataRegionRowIndex * (dataRegionSizeRows + 2) + 1 + i;
                    int writeRowOffset = dataRegionRowOffset + i;

                    for (int j = 0; j < dataRegionSizeColumns; j++) {
                        int readColumnOffset =
                                dataRegionColumnIndex * (dataRegionSizeColumns + 2) + 1 + j;
                        // BitMatrix.get and set take the column first; only set modules are copied
                        // because the new matrix starts clear.
                        if (bitMatrix.get(readColumnOffset, readRowOffset)) {
                            int writeColumnOffset = dataRegionColumnOffset + j;
                            bitMatrixWithoutAlignment.set(writeColumnOffset, writeRowOffset);
                        }
                    }
                }
            }
        }
        return bitMatrixWithoutAlignment;
    }

    private boolean readModule(int row, int column, int numRows, int numColumns) {
        // Negative coordinates wrap to the opposite edge with a shift, as Data Matrix placement
        // requires: for numRows = 10, (10 + 4) & 7 = 6, so row -1 becomes 9 and the column moves
        // by 4 - 6 = -2.
        if (row < 0) {
            row += numRows;
            column += 4 - ((numRows + 4) & 0x07);
        }
        if (column < 0) {
            column += numColumns;
            row += 4 - ((numColumns + 4) & 0x07);
        }
        // Marking the module as consumed lets the diagonal sweeps in readCodewords skip it, so
        // modules taken by a corner reader are not read again.
        mappingMatrix.set(column, row);
        return this.matrix.get(column, row);
    }

    private int readUtahCharacter(int row, int column, int numRows, int numColumns) {
        // Reads the eight modules of the standard character shape whose bottom-right module is
        // (row, column): two from row - 2, three from row - 1, three from row, shifting each in so
        // the first read ends up as bit 7.
        int returnValue = 0;
        int two = 2;
        if (this.readModule(row - two, column - two, numRows, numColumns)) {
            returnValue |= 1;
        }
        returnValue <<= 1;
        if (this.readModule(row - two, column - 1, numRows, numColumns)) {
            returnValue |= 1;
        }
        returnValue <<= 1;
        if (this.readModule(row - 1, column - two, numRows, numColumns)) {
            returnValue |= 1;
        }
        returnValue <<= 1;
        if (this.readModule(row - 1, column - 1, numRows, numColumns)) {
            returnValue |= 1;
        }
        returnValue <<= 1;
        if (this.readModule(row - 1, column, numRows, numColumns)) {
            returnValue |= 1;
        }
        returnValue <<= 1;
        if (this.readModule(row, column - two, numRows, numColumns)) {
            returnValue |= 1;
        }
        returnValue <<= 1;
        if (this.readModule(row, column - 1, numRows, numColumns)) {
            returnValue |= 1;
        }
        returnValue <<= 1;
        if (this.readModule(row, column, numRows, numColumns)) {
            returnValue |= 1;
        }
        return returnValue;
    }

    private int readCorner1(int numRows, int numColumns) {
        // Three bits from the bottom row (columns 0 to 2), two from the top row's last two
        // columns, then three from the last column at rows 1 to 3; chosen when the sweep reaches
        // row == numRows at column 0.
        int currentByte = 0;
        int one = 1;
        int two = 2;
        if (readModule(numRows - one, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(numRows - one, one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(numRows - one, two, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - two, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(one, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(two, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(3, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        return currentByte;
    }

    private int readCorner2(int numRows, int numColumns) {
        // Bottom three modules of column 0, the last four of the top row, then row 1 of the last
        // column; used only when the compact width is not a multiple of 4, e.g. 10 columns since
        // 10 & 3 = 2.
        int currentByte = 0;
        int one = 1;
        if (readModule(numRows - 3, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(numRows - 2, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(numRows - one, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - 4, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - 3, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - 2, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(one, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        return currentByte;
    }

    private int readCorner3(int numRows, int numColumns) {
        // Bottom-left and bottom-right modules, then the last three columns of rows 0 and 1; used
        // only when the width is a multiple of 8.
        int currentByte = 0;
        int one = 1;
        if (readModule(numRows - one, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(numRows - one, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - 3, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - 2, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(one, numColumns - 3, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(one, numColumns - 2, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(one, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        return currentByte;
    }

    private int readCorner4(int numRows, int numColumns) {
        // Bottom three modules of column 0, the last two of the top row, then rows 1 to 3 of the
        // last column; used only when width & 7 == 4, e.g. 12 or 20 columns.
        int currentByte = 0;
        int one = 1;
        int two = 2;
        int three = 3;
        if (readModule(numRows - 3, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(numRows - two, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(numRows - one, 0, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - two, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(0, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(one, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(two, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        currentByte <<= one;
        if (readModule(three, numColumns - one, numRows, numColumns)) {
            currentByte |= one;
        }
        return currentByte;
    }

    /**
     * @param bitMatrix {@link BitMatrix} to parse
     * @return {@link VersionInfo} representing the Data Matrix version
     * @throws FormatException if the dimensions do not match any version
     */
    private static VersionInfo parseVersion(BitMatrix bitMatrix)
            throws FormatException {
        int numRows = bitMatrix.getHeight();
        int numColumns = bitMatrix.getWidth();
        return VersionInfo.getVersionForDimensions(numRows, numColumns);
    }

    /**
     * @return VersionInfo parsed from the dimensions of the original bit matrix
     */
    VersionInfo getVersion() {
        return version;
    }

    /**
     * <p>Reads the bits in the {@link BitMatrix} representing the mapping matrix (No alignment)
     * in the correct order in order to reconstitute the codeword bytes contained within the
     * Data Matrix Code.</p>
     *
     * @return bytes encoded within the Data Matrix Code
     * @throws FormatException if the exact number of bytes expected is not read
     */
    byte[] readCodewords() throws FormatException {
        byte[] codewords = new byte[version.getTotalCodewords()];
        // Placement starts at row 4, column 0 and alternates an up-right sweep with a down-left
        // sweep, each step moving two rows and two columns.
        int row = 4;
        int column = 0;
        int numRows = this.matrix.getHeight();
        int numColumns = this.matrix.getWidth();

        boolean corner1Read = false;
        boolean corner2Read = false;
        boolean corner3Read = false;
        boolean corner4Read = false;

        // Read all of the codewords
        int resultOffset = 0;
        do {
            // Check the four corner cases
            if ((row == numRows) && (column == 0) && !corner1Read) {
                codewords[resultOffset++] = (byte) readCorner1(numRows, numColumns);
                row -= 2;
                column += 2;
                corner1Read = true;
            } else if ((row == numRows - 2) && (column == 0) && ((numColumns & 0x03) != 0) && !corner2Read) {
                codewords[resultOffset++] = (byte) readCorner2(numRows, numColumns);
                row -= 2;
                column += 2;
                corner2Read = true;
            } else if ((row == numRows + 4) && (column == 2) && ((numColumns & 0x07) == 0) && !corner3Read) {
                codewords[resultOffset++] = (byte) readCorner3(numRows, numColumns);
                row -= 2;
                column += 2;
                corner3Read = true;
            } else if ((row == numRows - 2) && (column == 0) && ((numColumns & 0x07) == 4) && !corner4Read) {
                codewords[resultOffset++] = (byte) readCorner4(numRows, numColumns);
                row -= 2;
                column += 2;
                corner4Read = true;
            } else {
                // Sweep upward diagonally to the right
                do {
                    // Positions outside the matrix or already marked in mappingMatrix are stepped
                    // over without producing a byte.
                    if ((row < numRows) && (column >= 0) && !mappingMatrix.get(column, row)) {
                        codewords[resultOffset++] = (byte) readUtahCharacter(row, column, numRows, numColumns);
                    }
                    row -= 2;
                    column += 2;
                } while ((row >= 0) && (column < numColumns));
                // After leaving the matrix the position moves one row down and three columns right
                // to start the next diagonal; after the down-left sweep it moves three rows down
                // and one column right.
                row += 1;
                column += 3;

                // Sweep downward diagonally to the left
                do {
                    if ((row >= 0) && (column < numColumns) && !mappingMatrix.get(column, row)) {
                        codewords[resultOffset++] = (byte) readUtahCharacter(row, column, numRows, numColumns);
                    }
                    row += 2;
                    column -= 2;
                } while ((row < numRows) && (column >= 0));
                row += 3;
                column += 1;
            }
        } while ((row < numRows) || (column < numColumns));

        // Reading fewer modules than the version expects means the dimensions and the placement
        // disagree, so the symbol is rejected.
        if (resultOffset != version.getTotalCodewords()) {
            throw FormatException.getFormatInstance();
        }
        return codewords;
    }
}
