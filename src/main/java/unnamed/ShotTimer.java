package unnamed;

/**
 * Calls owner.computerTurn() once, the given time after schedule, unless the owner is gone by
 * then.
 */
public class ShotTimer {
   public GameScreen2 owner;

   public ShotTimer(GameScreen2 owner) {
      this.owner = owner;
   }

   public void schedule(final short ms) {
      new Thread() {
         public void run() {
            try {
               sleep(ms);
            } catch (InterruptedException e) {
            }

            GameScreen2 game = ShotTimer.this.owner;
            if (game != null) {
               game.computerTurn();
            }

         }
      }.start();
   }
}
