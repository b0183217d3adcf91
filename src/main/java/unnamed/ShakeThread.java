package unnamed;

/**
 * Background thread that plays a five-step shake when requested. It sleeps 100 ms per step and
 * polls every 500 ms when idle.
 */
public class ShakeThread extends Thread {
   public Painter painter = Painter.getInstance();
   public Game game;
   public boolean horizontal;
   public byte strength;
   public volatile boolean pending;
   public volatile boolean busy;
   public volatile boolean running;

   public ShakeThread(Game game) {
      this.game = game;
      this.pending = false;
      this.busy = false;
      this.running = true;
      this.start();
   }

   public synchronized void requestShake(boolean horizontal, byte strength) {
      this.horizontal = horizontal;
      this.strength = strength;
      this.pending = true;
      // Setting busy makes a sequence already in progress restart from step 0.
      this.busy = true;
   }

   public void run() {
      byte stepCount = 5;

      while(this.running) {
         if (this.pending) {
            this.busy = false;

            for(byte step = 0; step < stepCount; ++step) {
               // a new request restarts the sequence
               if (this.busy) {
                  step = 0;
                  this.busy = false;
               }

               if (this.game.winner == -1 && step < stepCount) {
                  // Steps 0 to 4 pass 129 down to 125.
                  this.painter.shake((byte)(129 - step), this.horizontal);
               }

               // The last step clears pending so the loop goes back to idle polling, unless a
               // request came after the check above: then the loop plays it next.
               if (step >= stepCount - 1) {
                  synchronized(this) {
                     if (!this.busy) {
                        this.pending = false;
                     }
                  }
               }

               try {
                  sleep(100L);
               } catch (InterruptedException e) {
               }
            }
         } else {
            try {
               sleep(500L);
            } catch (InterruptedException e) {
            }
         }
      }

   }
}
