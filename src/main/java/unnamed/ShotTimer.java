package unnamed;

/**
 * Calls owner.computerTurn() once, the given time after schedule, unless the owner is gone by
 * then.
 */
public class ShotTimer {
   public Game owner;

   public ShotTimer(Game owner) {
      this.owner = owner;
   }

   public void schedule(final short ms) {
      new Thread() {
         public void run() {
            try {
               sleep(ms);
            } catch (InterruptedException e) {
            }

            Game game = ShotTimer.this.owner;
            if (game != null) {
               game.computerTurn();
            }

         }
      }.start();
   }
}
