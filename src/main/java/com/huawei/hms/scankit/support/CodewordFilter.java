/*
 * Filters the cells of one row-indicator column, with the left or right side chosen at
 * construction, against the symbol parameters those cells encode. detectSpecification uses each
 * cell's row value mod 3 to decide whether its cluster value carries the column count, the upper
 * row count, or the error level with the lower row count. It builds CodeParams from the first
 * value of each kind and then drops cells that disagree. getLayoutCounts runs that detection,
 * prunes cells through pruneRuns and tallies cells per row number. filterCodewords is a separate
 * pass that checks cells against given parameters and drops cells that break the row sequence.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

final class CodewordFilter extends BarcodeGrid {
   /**
    * Right-side cells have their row value shifted by 2 before mod 3, so the same row holds a
    * different kind of parameter on each side.
    */
   private final boolean leftSide;

   CodewordFilter(DecodeContext bounds, boolean leftSide) {
      super(bounds);
      this.leftSide = leftSide;
   }

   /**
    * Nulls any cell whose row value exceeds the row count, or whose cluster value (getFourth mod
    * 30) disagrees with params for its row kind. Kind 0 needs cluster*3+1 to equal the upper row
    * count. Kind 1 needs cluster/3 to equal the error level and cluster%3 the lower part, so
    * cluster 10 means level 3 and lower part 1. Kind 2 needs cluster+1 to equal the column count.
    */
   private void removeInvalidCodewords(GridCell[] cells, CodeParams params) throws DecodeException {
      for(int index = 0; index < cells.length; ++index) {
         GridCell cell = cells[index];
         if (cells[index] != null) {
            int cluster = cell.getFourth() % 30;
            int row = cell.getValue();
            if (row > params.getRowCount()) {
               cells[index] = null;
            } else {
               if (!this.leftSide) {
                  row += 2;
               }

               // Only a row value with a negative remainder reaches the DecodeException branch.
               int kind = row % 3;
               if (kind != 0) {
                  if (kind != 1) {
                     if (kind != 2) {
                        throw DecodeException.getInstance();
                     }

                     ++cluster;
                     if (cluster != params.getColumnCount()) {
                        cells[index] = null;
                     }
                  } else if (cluster / 3 != params.getErrorCorrectionLevel() || cluster % 3 != params.getRowCountLowerPart()) {
                     cells[index] = null;
                  }
               } else if (cluster * 3 + 1 != params.getRowCountUpperPart()) {
                  cells[index] = null;
               }
            }
         }
      }

   }

   /**
    * Walks the slots from the top corner's row up to, but not including, the bottom corner's row
    * on this side, recomputing each cell's value. A cell that neither repeats the previous row nor
    * follows it by one is removed if its row is at or beyond the row count; otherwise it starts a
    * new run.
    */
   private void pruneRuns(CodeParams params) {
      DecodeContext bounds = this.getBounds();
      ResultPoint top;
      if (this.leftSide) {
         top = bounds.getTopLeft();
      } else {
         top = bounds.getTopRight();
      }

      ResultPoint bottom;
      if (this.leftSide) {
         bottom = bounds.getBottomLeft();
      } else {
         bottom = bounds.getBottomRight();
      }

      // Corner Y values are truncated to int before they are turned into slot indices.
      int index = this.toIndex((int)top.getY());
      int endIndex = this.toIndex((int)bottom.getY());
      GridCell[] cells = this.getCells();
      int lastRow = -1;
      int currentRunLength = 0;
      int maxRunLength = 1;

      for(; index < endIndex; ++index) {
         if (cells[index] != null) {
            GridCell cell = cells[index];
            cell.computeValue();
            int rowDifference = cell.getValue() - lastRow;
            if (rowDifference == 0) {
               ++currentRunLength;
            } else {
               if (rowDifference == 1) {
                  maxRunLength = Math.max(maxRunLength, currentRunLength);
                  lastRow = cell.getValue();
               } else {
                  if (cell.getValue() >= params.getRowCount()) {
                     cells[index] = null;
                     continue;
                  }

                  lastRow = cell.getValue();
               }

               currentRunLength = 1;
            }
         }
      }
   }

   /**
    * Recomputes the value of every filled cell so that the checks that follow read current values.
    */
   private void clearFlags() {
      GridCell[] cells = this.getCells();
      int length = cells.length;

      for(int index = 0; index < length; ++index) {
         GridCell cell = cells[index];
         if (cell != null) {
            cell.computeValue();
         }
      }

   }

   /**
    * Recomputes values, drops cells that disagree with params, then scans the same slot range as
    * pruneRuns. A backward step, a row at or past the row count, or a jump larger than the current
    * slot index removes the cell.
    */
   void filterCodewords(CodeParams params) throws DecodeException {
      GridCell[] cells = this.getCells();
      this.clearFlags();
      this.removeInvalidCodewords(cells, params);
      DecodeContext bounds = this.getBounds();
      ResultPoint top;
      if (this.leftSide) {
         top = bounds.getTopLeft();
      } else {
         top = bounds.getTopRight();
      }

      ResultPoint bottom;
      if (this.leftSide) {
         bottom = bounds.getBottomLeft();
      } else {
         bottom = bounds.getBottomRight();
      }

      int index = this.toIndex((int)top.getY());
      int endIndex = this.toIndex((int)bottom.getY());
      int lastRow = -1;
      int currentRunLength = 0;
      int maxRunLength = 1;

      for(; index < endIndex; ++index) {
         if (cells[index] != null) {
            GridCell cell = cells[index];
            int rowDifference = cell.getValue() - lastRow;
            if (rowDifference == 0) {
               ++currentRunLength;
            } else {
               if (rowDifference == 1) {
                  maxRunLength = Math.max(maxRunLength, currentRunLength);
                  lastRow = cell.getValue();
               } else {
                  if (rowDifference < 0 || cell.getValue() >= params.getRowCount() || rowDifference > index) {
                     cells[index] = null;
                     continue;
                  }

                  // Once a run longer than two has been seen, the jump is scaled by the run length
                  // minus two. A jump of 2 after a run of 4 becomes 4 slots to inspect.
                  if (maxRunLength > 2) {
                     rowDifference *= maxRunLength - 2;
                  }

                  // A row jump is only accepted when no earlier cell lies within the gap.
                  boolean hasEarlierCell;
                  // A jump that reaches slot 0 or beyond counts as blocked straight away.
                  if (rowDifference >= index) {
                     hasEarlierCell = true;
                  } else {
                     hasEarlierCell = false;
                  }

                  // Otherwise the slots back to the jump distance are checked, stopping at the
                  // first filled one. Finding one removes the current cell and leaves lastRow
                  // unchanged.
                  for(int back = 1; back <= rowDifference && !hasEarlierCell; ++back) {
                     if (cells[index - back] != null) {
                        hasEarlierCell = true;
                     } else {
                        hasEarlierCell = false;
                     }
                  }

                  if (hasEarlierCell) {
                     cells[index] = null;
                     continue;
                  }

                  lastRow = cell.getValue();
               }

               currentRunLength = 1;
            }
         }
      }

   }

   /**
    * Recomputes each cell's value and sorts its cluster value into one of four lists by row kind.
    * Only the first entry of each list is used afterwards.
    */
   CodeParams detectSpecification() throws DecodeException {
      GridCell[] cells = this.getCells();
      IntList columnCounts = new IntList();
      IntList upperRowCounts = new IntList();
      IntList lowerRowCounts = new IntList();
      IntList errorLevels = new IntList();
      int length = cells.length;

      for(int index = 0; index < length; ++index) {
         GridCell cell = cells[index];
         if (cell != null) {
            cell.computeValue();
            int cluster = cell.getFourth() % 30;
            int row = cell.getValue();
            if (!this.leftSide) {
               row += 2;
            }

            int kind = row % 3;
            if (kind != 0) {
               if (kind != 1) {
                  if (kind != 2) {
                     throw DecodeException.getInstance();
                  }

                  columnCounts.add(cluster + 1);
               } else {
                  errorLevels.add(cluster / 3);
                  lowerRowCounts.add(cluster % 3);
               }
            } else {
               upperRowCounts.add(cluster * 3 + 1);
            }
         }
      }

      // Returns null unless every kind was seen, the column count is at least 1, and the upper
      // plus lower row counts fall within 3 to 90. Upper 31 and lower 2 give 33, which passes.
      if (columnCounts.getValues().length != 0 && upperRowCounts.getValues().length != 0 && lowerRowCounts.getValues().length != 0 && errorLevels.getValues().length != 0 && columnCounts.getValues()[0] >= 1 && upperRowCounts.getValues()[0] + lowerRowCounts.getValues()[0] >= 3 && upperRowCounts.getValues()[0] + lowerRowCounts.getValues()[0] <= 90) {
         CodeParams params = new CodeParams(columnCounts.getValues()[0], upperRowCounts.getValues()[0], lowerRowCounts.getValues()[0], errorLevels.getValues()[0]);
         // The accepted parameters are applied back to the same cells, removing those that
         // disagree.
         this.removeInvalidCodewords(cells, params);
         return params;
      } else {
         return null;
      }
   }

   /**
    * Returns null when no parameters can be found. Otherwise counts[r] is the number of surviving
    * cells that claim row r; row values at or beyond the row count are ignored.
    */
   int[] getLayoutCounts() throws DecodeException {
      CodeParams params = this.detectSpecification();
      if (params == null) {
         return null;
      } else {
         this.pruneRuns(params);
         int rowCount = params.getRowCount();
         int[] counts = new int[rowCount];
         GridCell[] cells = this.getCells();
         int length = cells.length;

         for(int index = 0; index < length; ++index) {
            GridCell cell = cells[index];
            if (cell != null) {
               int row = cell.getValue();
               if (row < rowCount) {
                  ++counts[row];
               }
            }
         }

         return counts;
      }
   }

   boolean getLeftSide() {
      return this.leftSide;
   }

   /**
    * Puts the side flag on its own line before the grid dump.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(StringDecoder._se_v1("").intern());
      builder.append(this.leftSide);
      builder.append('\n');
      builder.append(super.toString());
      return builder.toString();
   }
}
