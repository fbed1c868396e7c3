/*
 * Holds one optional cell per pixel row of a bounding region. A row is turned into an array slot
 * by subtracting the region's minimum Y, so callers address cells by image row. getCell, setCell
 * and findNearestCell all go through toIndex. Subclasses reach the raw array through getCells and
 * edit it in place.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Formatter;

class BarcodeGrid {
   private final DecodeContext bounds;
   private final GridCell[] cells;

   /**
    * The region is copied into a new DecodeContext. The array gets one slot per row from minY to
    * maxY inclusive, so minY 10 and maxY 14 give five slots.
    */
   BarcodeGrid(DecodeContext boundingBox) {
      this.bounds = new DecodeContext(boundingBox);
      this.cells = new GridCell[boundingBox.getMaxY() - boundingBox.getMinY() + 1];
   }

   final DecodeContext getBounds() {
      return this.bounds;
   }

   final GridCell getCell(int row) {
      return this.cells[this.toIndex(row)];
   }

   final void setCell(int row, GridCell cell) {
      this.cells[this.toIndex(row)] = cell;
   }

   /**
    * Falls back to the closest filled slot. At each distance from one to four it checks the slot
    * above before the slot below. A row outside the bounds already fails in getCell, before the
    * search starts.
    */
   final GridCell findNearestCell(int row) {
      GridCell cell = this.getCell(row);
      if (cell != null) {
         return cell;
      } else {
         // Search up to four rows above and below for a filled cell.
         for(int i = 1; i < 5; ++i) {
            if (this.toIndex(row) - i >= 0) {
               GridCell before = this.cells[this.toIndex(row) - i];
               if (before != null) {
                  return before;
               }
            }

            if (this.toIndex(row) + i < this.cells.length) {
               GridCell after = this.cells[this.toIndex(row) + i];
               if (after != null) {
                  return after;
               }
            }
         }

         return null;
      }
   }

   final GridCell[] getCells() {
      return this.cells;
   }

   final int toIndex(int row) {
      return row - this.bounds.getMinY();
   }

   @Override
   public String toString() {
      try (Formatter formatter = new Formatter()) {
         int row = 0;
         // Each output line carries the zero-based slot number, plus the cell's value and its
         // getFourth result when the slot is filled.
         for (GridCell cell : this.cells) {
            if (cell == null) {
               formatter.format(StringDecoder._se_v1("").intern(), new Object[]{row++});
            } else {
               formatter.format(StringDecoder._se_v1("").intern(), new Object[]{row++, cell.getValue(), cell.getFourth()});
            }
         }

         return formatter.toString();
      }
   }
}
