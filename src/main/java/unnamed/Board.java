package unnamed;

/**
 * One side's fleet and the cells shot there without a hit. A ship's row is its x and its column
 * its y, as the boards are drawn.
 */
public class Board {
   /**
    * Index 0 is the four-decker. Ships are placed from index 9 down.
    */
   private static final byte[] lengths = new byte[]{4, 3, 3, 2, 2, 2, 1, 1, 1, 1};
   public Ship[] ships = new Ship[10];
   public boolean[][] shots;

   public Board() {
      for(byte i = 0; i < 10; ++i) {
         this.ships[i] = new Ship();
      }

   }

   public void reset() {
      for(byte i = 0; i < 10; ++i) {
         this.ships[i].setLength(lengths[i]);
      }

      this.shots = new boolean[10][10];
   }

   /**
    * Returns whether a ship was hit. A miss is marked in shots.
    */
   public boolean fire(byte x, byte y) {
      boolean hit = false;

      for(byte i = 0; i < 10; ++i) {
         if (this.ships[i].shoot(x, y, false)) {
            hit = true;
         }
      }

      if (!hit) {
         this.shots[x][y] = true;
      }

      return hit;
   }

   /**
    * True when the ship at that cell is sunk.
    */
   public boolean isHit(byte x, byte y) {
      for(byte i = 0; i < 10; ++i) {
         if (this.ships[i].shoot(x, y, true) && this.ships[i].remaining == 0) {
            return true;
         }
      }

      return false;
   }

   public boolean allSunk() {
      for(byte i = 0; i < 10; ++i) {
         if (this.ships[i].remaining != 0) {
            return false;
         }
      }

      return true;
   }
}
