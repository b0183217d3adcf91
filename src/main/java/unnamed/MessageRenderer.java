package unnamed;

import java.util.Vector;

/**
 * Shows the game's messages one after another, each for a second, and a missed cell for a second
 * before game.onCellShown() goes on. A hit shakes the board while vibration is on.
 */
public class MessageRenderer {
   private static final String[] texts = new String[]{"", "Miss", "Hit!", "Sunk!", "", "Your shot", "Your fleet"};
   /**
    * The pending messages. Setting active false drops them and the one shown.
    */
   public Queue queue = new Queue();
   private Game game;
   private byte message = 0;
   private long shownAt;
   private long cellShownAt;

   public static class Queue extends Vector {
      public boolean active;
   }

   public MessageRenderer(Game game) {
      this.game = game;
   }

   /**
    * 1 miss, 2 hit, 3 sunk, 5 the target board is shown, 6 the own fleet is.
    */
   public void post(byte message) {
      this.queue.active = true;
      this.queue.addElement(new Byte(message));
      if ((message == 2 || message == 3) && ResourceManager.vibrationEnabled) {
         this.game.shaker.requestShake(true, (byte)5);
         this.game.app.display.vibrate(300);
      }

   }

   public void flush() {
      this.queue.removeAllElements();
      this.message = 0;
   }

   public void postCell(byte x, byte y, Game game) {
      this.cellShownAt = System.currentTimeMillis();
      game.selectedCell = new byte[]{x, y};
   }

   public String text() {
      return texts[this.message];
   }

   /**
    * The game's loop calls this every 100 ms while the game is shown.
    */
   public void tick() {
      long now = System.currentTimeMillis();
      if (!this.queue.active) {
         this.flush();
      } else if (now - this.shownAt >= 1000L) {
         this.message = 0;
         if (!this.queue.isEmpty()) {
            this.message = ((Byte)this.queue.elementAt(0)).byteValue();
            this.queue.removeElementAt(0);
            this.shownAt = now;
         }
      }

      if (this.game.selectedCell != null && now - this.cellShownAt >= 1000L) {
         this.game.selectedCell = null;
         this.game.onCellShown();
      }

   }
}
