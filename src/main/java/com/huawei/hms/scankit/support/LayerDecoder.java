/*
 * Resolves the values of grid cells across a row of layers, where slot 0 and slot count + 1 hold
 * edge layers and slots 1 to count hold the layers between them. decode first filters the two edge
 * layers and then calls iterate repeatedly. Each iterate runs sweep, which pins rows whose edges
 * agree and counts the unresolved cells reached from either edge, and then lets each
 * still-unresolved middle cell copy a value from a resolved neighbour. Cells are changed in place,
 * and middle cells that reject a pinned value are removed, so decode returns the same layers array
 * after these changes.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.DecodeException;

import java.util.Formatter;

final class LayerDecoder {
    /**
     * Indexed 0 to count + 1; pinEdges, countLeft, countRight and toString check the edge slots
     * for null.
     */
    private final BarcodeGrid[] layers;

    private final int count;

    private final CodeParams params;

    private DecodeContext context;

    LayerDecoder(CodeParams args, DecodeContext context) {
        this.params = args;
        this.count = args.getColumnCount();
        this.context = context;
        // Two extra slots hold the edge layers, so a column count of 3 gives slots 0 to 4, with 0
        // and 4 as the edges.
        layers = new BarcodeGrid[count + 2];
    }

    /**
     * Returns the updated count of consecutive misses for a scan from an edge. A null or already
     * resolved cell leaves the count unchanged, a cell that accepts type is resolved to it and
     * resets the count to 0, and any other cell adds one. Callers stop scanning a row once the
     * count reaches 2.
     */
    private static int advanceRun(int type, int previous, GridCell center) {
        if (center == null) {
            return previous;
        }
        int result = previous;
        if (!center.matchesValue()) {
            if (center.matches(type)) {
                center.setValue(type);
                result = 0;
            } else {
                result++;
            }
        }
        return result;
    }

    // Takes the value of the first matching neighbour in this and the adjacent layers.
    private void propagate(int layerIndex, int line, GridCell[] center) {
        // Neighbour order sets priority: the same layer just above and below, then the same line
        // in the previous and next layers, then the diagonals at distance 1, then the lines at
        // distance 2. mergeCell skips null slots.
        GridCell centerCell = center[line];
        GridCell[] previous = layers[layerIndex - 1].getCells();

        // When the next layer is absent, the previous layer's cells are read for both sides.
        GridCell[] next = previous;
        if (layers[layerIndex + 1] != null) {
            next = layers[layerIndex + 1].getCells();
        }

        GridCell[] references = new GridCell[14];
        references[2] = previous[line];
        references[3] = next[line];

        // Bounds checks leave the slots for out-of-range lines null, so the first line fills only
        // slots 1, 2, 3, 6, 7, 9, 12 and 13.
        if (line > 0) {
            references[0] = center[line - 1];
            references[4] = previous[line - 1];
            references[5] = next[line - 1];
        }
        if (line > 1) {
            references[8] = center[line - 2];
            references[10] = previous[line - 2];
            references[11] = next[line - 2];
        }
        if (line < center.length - 1) {
            references[1] = center[line + 1];
            references[6] = previous[line + 1];
            references[7] = next[line + 1];
        }
        if (line < center.length - 2) {
            references[9] = center[line + 2];
            references[12] = previous[line + 2];
            references[13] = next[line + 2];
        }

        for (int i = 0; i < 14; i++) {
            if (mergeCell(centerCell, references[i])) {
                return;
            }
        }
    }

    /**
     * Edge layers must also be CodewordFilter instances, and any other grid type becomes a
     * DecodeException. A null edge is skipped.
     */
    private void initLayer(BarcodeGrid grid) throws DecodeException {
        if (grid != null) {
            try {
                ((CodewordFilter) grid).filterCodewords(params);
            } catch (ClassCastException exception) {
                throw DecodeException.getInstance();
            }
        }
    }

    /**
     * Copies the neighbour's value only when the neighbour is resolved and has the same getThird
     * result; true ends the search in propagate.
     */
    private static boolean mergeCell(GridCell grid, GridCell cell) {
        if (cell == null) {
            return false;
        }
        if (cell.matchesValue() && cell.getThird() == grid.getThird()) {
            grid.setValue(cell.getValue());
            return true;
        }
        return false;
    }

    private int iterate() {
        // The count is taken before propagation, so it reflects the state before this pass's
        // merges. A count of zero skips propagation.
        int resultNumber = sweep();
        if (resultNumber == 0) {
            return 0;
        }
        // Only middle layers are visited, so propagation never changes the edge layers.
        for (int index = 1; index < count + 1; index++) {
            GridCell[] currentCells = layers[index].getCells();
            for (int indexCell = 0; indexCell < currentCells.length; indexCell++) {
                if (currentCells[indexCell] != null && !currentCells[indexCell].matchesValue()) {
                    propagate(index, indexCell, currentCells);
                }
            }
        }
        return resultNumber;
    }

    private int sweep() {
        // Pinning runs first so that rows settled by agreeing edges are no longer counted as
        // unresolved.
        pinEdges();
        return countLeft() + countRight();
    }

    private void pinEdges() {
        // Comparing values needs both edges, so a single present edge skips pinning.
        if (layers[0] == null || layers[count + 1] == null) {
            return;
        }
        GridCell[] leftCellList = layers[0].getCells();
        GridCell[] rightCellList = layers[count + 1].getCells();
        for (int index = 0; index < leftCellList.length; index++) {
            // A row is pinned only when both edge cells exist and carry equal values. Every middle
            // cell in that row is then set to that value.
            if (leftCellList[index] != null
                && rightCellList[index] != null
                && leftCellList[index].getValue() == rightCellList[index].getValue()) {
                for (int layerIndex = 1; layerIndex <= count; layerIndex++) {
                    GridCell cell = layers[layerIndex].getCells()[index];
                    if (cell == null) {
                        continue;
                    }
                    cell.setValue(leftCellList[index].getValue());
                    // A cell that cannot hold the pinned value is removed, and later passes skip
                    // its empty position.
                    if (!cell.matchesValue()) {
                        layers[layerIndex].getCells()[index] = null;
                    }
                }
            }
        }
    }

    private int countLeft() {
        if (layers[0] == null) {
            return 0;
        }
        GridCell[] leftLayer = layers[0].getCells();

        int result = 0;
        for (int index = 0; index < leftLayer.length; index++) {
            if (leftLayer[index] != null) {
                int leftValue = leftLayer[index].getValue();
                int conflictCount = 0;
                // The scan stops after two consecutive middle cells reject the edge value. Each
                // unresolved cell seen before the stop, including the rejecting ones, adds one;
                // for example, two rejections in a row end the scan and add 2.
                for (int layerIndex = 1; layerIndex < count + 1 && conflictCount < 2; layerIndex++) {
                    GridCell centerCell = layers[layerIndex].getCells()[index];
                    if (centerCell != null) {
                        conflictCount = advanceRun(leftValue, conflictCount, centerCell);
                        if (!centerCell.matchesValue()) {
                            result++;
                        }
                    }
                }
            }
        }
        return result;
    }

    private int countRight() {
        if (layers[count + 1] == null) {
            return 0;
        }
        GridCell[] rightLayer = layers[count + 1].getCells();
        int result = 0;
        for (int index = 0; index < rightLayer.length; index++) {
            if (rightLayer[index] != null) {
                int rightValue = rightLayer[index].getValue();
                int conflictCount = 0;
                // Unlike countLeft, this scan starts at the right edge slot itself, so the edge
                // cell goes through advanceRun before the middle layers from count down to 1.
                for (int layerIndex = count + 1; layerIndex > 0 && conflictCount < 2; layerIndex--) {
                    GridCell centerCell = layers[layerIndex].getCells()[index];
                    if (centerCell != null) {
                        conflictCount = advanceRun(rightValue, conflictCount, centerCell);
                        if (!centerCell.matchesValue()) {
                            result++;
                        }
                    }
                }
            }
        }
        return result;
    }

    int getCount() {
        return count;
    }

    BarcodeGrid getLayer(int index) {
        return layers[index];
    }

    /**
     * decode expects every middle slot to be filled, because iterate and pinEdges read the middle
     * layers without null checks.
     */
    void setLayer(int index, BarcodeGrid grid) {
        layers[index] = grid;
    }

    void setContext(DecodeContext context) {
        this.context = context;
    }

    int getWidth() {
        // Read from params on each call rather than taken from count.
        return params.getColumnCount();
    }

    int getHeight() {
        return params.getRowCount();
    }

    DecodeContext getContext() {
        return context;
    }

    // Repeats the passes while the number of unresolved cells keeps shrinking.
    BarcodeGrid[] decode() throws DecodeException {
        // Edge layers are filtered before any pass, since pinning and counting read their values.
        initLayer(layers[0]);
        initLayer(layers[count + 1]);
        // 29 * 32 = 928 is the starting bound, so a first pass returning 928 or more ends the loop
        // at once. For example, counts of 40, 12 and 12 take three passes, and the loop stops
        // because 12 is not below 12.
        int startNumber = 29 * 32;
        int resultNumber = iterate();
        while (resultNumber > 0 && resultNumber < startNumber) {
            startNumber = resultNumber;
            resultNumber = iterate();
        }
        return layers;
    }

    @Override
    public String toString() {
        // The row count comes from the left edge, or from the right edge when the left is absent.
        BarcodeGrid layer = layers[0];
        if (layer == null) {
            layer = layers[count + 1];
        }
        try (Formatter formatter = new Formatter()) {
            // Each row writes a row label and then one entry per slot from 0 to count + 1,
            // followed by a row terminator. An entry is a fixed text for a missing layer or cell,
            // or else the cell's value and getFourth result.
            for (int linum = 0; linum < layer.getCells().length; ++linum) {
                String linNumberStr = StringDecoder._se_v1("").intern();
                formatter.format(linNumberStr, linum);
                for (int lpnum = 0; lpnum < count + 2; ++lpnum) {
                    String outStr = StringDecoder._se_v1("").intern();
                    if (layers[lpnum] == null) {
                        formatter.format(outStr);
                        continue;
                    }
                    GridCell cell = layers[lpnum].getCells()[linum];
                    if (cell == null) {
                        formatter.format(outStr);
                        continue;
                    }
                    outStr = StringDecoder._se_v1("").intern();
                    formatter.format(outStr, cell.getValue(), cell.getFourth());
                }
                String endStr = StringDecoder._se_v1("").intern();
                formatter.format(endStr);
            }
            return formatter.toString();
        }
    }
}
