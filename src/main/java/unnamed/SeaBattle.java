package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The start. The saved scores are read before the main menu, so Statistics shows them at once.
 */
public class SeaBattle extends MIDlet {
   private MainMenuCanvas menu;

   protected void startApp() {
      if (this.menu == null) {
         GameScreen.loadScores();
         this.menu = new MainMenuCanvas(this);
      }

   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }
}
