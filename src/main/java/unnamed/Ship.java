/*
 * Single ship on the grid: its top-left cell, length and direction, plus one state byte per cell
 * (0 untouched, 1 hit, 2 set by markSunk). coversPoint and overlaps test against the ship's box
 * widened by one cell on every side, so cells touching the ship, corners included, also count.
 * shoot records hits and keeps remaining up to date.
 */
package unnamed;

public class Ship {
   public byte[] cells;
   public byte length;
   public boolean vertical;
   public byte row;
   public byte column;
   public byte hits;
   /**
    * 2 until the ship is hit, 1 once any cell is hit, 0 when every cell is hit.
    */
   public byte remaining;

   public void setLength(byte length) {
      this.length = length;
      this.cells = new byte[length];

      for(byte i = 0; i < length; ++i) {
         this.cells[i] = 0;
      }

      this.vertical = false;
      this.hits = 0;
      this.remaining = 2;
      this.row = 4;
      this.column = 4;
   }

   public void setPosition(byte row, byte column, boolean vertical) {
      this.vertical = vertical;
      this.remaining = 2;
      this.hits = 2;
      this.row = row;
      this.column = column;
   }

   // true if the point lies on the ship or on a cell around it
   public boolean coversPoint(byte pointRow, byte pointColumn) {
      byte minRow = (byte)(this.row - 1);
      byte minColumn = (byte)(this.column - 1);
      // Example: a horizontal ship of length 3 at row 2, column 3 gives rows 1 to 3 and columns 2
      // to 6.
      byte maxRow = (byte)(this.vertical ? minRow + this.length + 1 : minRow + 2);
      byte maxColumn = (byte)(this.vertical ? minColumn + 2 : minColumn + this.length + 1);
      return pointRow >= minRow && pointRow <= maxRow && pointColumn >= minColumn && pointColumn <= maxColumn;
   }

   // true if this ship touches the other ship or the cells around it
   public boolean overlaps(Ship other) {
      byte top = this.row;
      byte left = this.column;
      byte bottom = (byte)(this.vertical ? top + this.length - 1 : top);
      byte right = (byte)(this.vertical ? left : left + this.length - 1);
      byte otherTop = (byte)(other.row - 1);
      byte otherLeft = (byte)(other.column - 1);
      byte otherBottom = (byte)(other.vertical ? otherTop + other.length + 1 : otherTop + 2);
      byte otherRight = (byte)(other.vertical ? otherLeft + 2 : otherLeft + other.length + 1);
      // Returns false when this ship's rows and the rows of the other's widened box share none;
      // the column test below does the same for columns. Example: this ship horizontal, length 2,
      // at (5,5), and the other of length 1 at (6,7) give the other box rows 5 to 7 and columns 6
      // to 8, so they touch diagonally and the result is true.
      if ((otherTop < top || otherTop > bottom) && (otherBottom < top || otherBottom > bottom) && (otherTop < top || otherBottom > bottom) && (top < otherTop || bottom > otherBottom)) {
         return false;
      } else {
         return otherLeft >= left && otherLeft <= right || otherRight >= left && otherRight <= right || otherLeft >= left && otherRight <= right || left >= otherLeft && right <= otherRight;
      }
   }

   // with checkOnly set, only tells whether the cell was already hit
   public boolean shoot(byte targetRow, byte targetColumn, boolean checkOnly) {
      byte rowOffset = (byte)(targetRow - this.row);
      byte columnOffset = (byte)(targetColumn - this.column);
      // Targets above or to the left of the first cell miss; the length and row or column tests
      // below bound the rest.
      if (rowOffset >= 0 && columnOffset >= 0) {
         byte index;
         if (this.vertical) {
            if (columnOffset != 0 || rowOffset >= this.length) {
               return false;
            }

            index = rowOffset;
         } else {
            if (rowOffset != 0 || columnOffset >= this.length) {
               return false;
            }

            index = columnOffset;
         }

         if (checkOnly) {
            return this.cells[index] != 0;
         } else {
            // Returns true for any target on the ship, including one already hit, and rescans all
            // cells to set remaining.
            this.cells[index] = 1;
            this.remaining = 1;
            boolean allHit = true;

            for(byte i = 0; i < this.length; ++i) {
               if (this.cells[i] == 0) {
                  allHit = false;
               }
            }

            if (allHit) {
               this.remaining = 0;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Each call turns only the first cell still at 1 into 2.
    */
   public void markSunk() {
      for(byte i = 0; i < this.length; ++i) {
         if (this.cells[i] == 1) {
            this.cells[i] = 2;
            break;
         }
      }

   }
}
