/*
 * Full-screen chooser between a one-player and a two-player game, drawn on the shared options
 * background with rows placed by MainMenuCanvas.titleHeight and itemHeight. Up and down keys move
 * a wrapping cursor over the two options. A confirm key hands the chosen index to
 * MainMenuCanvas.selectMode, and a back key calls selectMode(-1) to return to the menu. When a
 * different type is picked while a resumable game exists, the screen first swaps its list for a
 * warning and waits for a second confirm or a back key.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameTypeScreen extends Canvas {
   private MainMenuCanvas game;
   private String[] options = new String[]{"One player", "Two players"};
   /**
    * Index into options and the value passed to selectMode, so 0 means one player and 1 means two
    * players; the main menu presets it to the current mode before showing this screen.
    */
   public byte selected = 0;
   /**
    * While true, paint shows the warning instead of the list, and the up and down keys are
    * ignored.
    */
   private boolean confirmShown = false;

   public GameTypeScreen(MainMenuCanvas game) {
      this.game = game;
      this.setFullScreenMode(true);
   }

   public void paint(Graphics graphics) {
      if (ResourceManager.optionsBgImage != null) {
         graphics.drawImage(ResourceManager.optionsBgImage, 0, 0, 20);
      }

      ResourceManager.setFontStyle(graphics, (byte)0);
      graphics.drawString("SeaBattle", 64, 5, 17);
      if (!this.confirmShown) {
         for(byte i = 0; i < this.options.length; ++i) {
            if (this.selected == i) {
               ResourceManager.setFontStyle(graphics, (byte)2);
            } else {
               ResourceManager.setFontStyle(graphics, (byte)1);
            }

            graphics.drawString(this.options[i], 64, MainMenuCanvas.titleHeight + i * MainMenuCanvas.itemHeight - graphics.getFont().getHeight() / 2, 17);
         }
      } else {
         ResourceManager.setFontStyle(graphics, (byte)1);
         graphics.drawString("The game will be", 64, MainMenuCanvas.titleHeight, 17);
         graphics.drawString("lost. Continue?", 64, MainMenuCanvas.itemHeight + MainMenuCanvas.titleHeight, 17);
      }

      if (ResourceManager.okImage != null) {
         graphics.drawImage(ResourceManager.okImage, 0, 160, 36);
      }

      if (ResourceManager.backImage != null) {
         graphics.drawImage(ResourceManager.backImage, 128, 160, 40);
      }

   }

   public void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      // Keys -6, 1, 5, 7, * and FIRE confirm; keys -7, 3, 9 and # go back; 2 or UP and 8 or DOWN
      // move the cursor, wrapping at both ends.
      if (keyCode != -6 && keyCode != KEY_NUM1 && keyCode != KEY_NUM5 && keyCode != KEY_NUM7 && keyCode != KEY_STAR && gameAction != FIRE) {
         if (keyCode != -7 && keyCode != KEY_NUM3 && keyCode != KEY_NUM9 && keyCode != KEY_POUND) {
            if (!this.confirmShown) {
               if (keyCode != KEY_NUM2 && gameAction != UP) {
                  if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                     ResourceManager.playSound(ResourceManager.selectSound);
                     if (this.selected == this.options.length - 1) {
                        this.selected = 0;
                     } else {
                        ++this.selected;
                     }
                  }
               } else {
                  ResourceManager.playSound(ResourceManager.selectSound);
                  if (this.selected == 0) {
                     this.selected = (byte)(this.options.length - 1);
                  } else {
                     --this.selected;
                  }
               }
            }
         } else {
            ResourceManager.playSound(ResourceManager.selectSound);
            if (this.confirmShown) {
               this.confirmShown = false;
            } else {
               // selectMode(-1) leaves the mode unchanged, clears the menu's pending-start flag
               // and shows the menu again.
               this.game.selectMode((byte)-1);
            }
         }
      } else {
         ResourceManager.playSound(ResourceManager.selectSound);
         if (this.confirmShown) {
            // The running game gets onResult(2) before the new mode replaces it.
            if (this.game.onePlayerGame != null) {
               this.game.onePlayerGame.onResult((byte)2);
            }

            this.game.selectMode(this.selected);
            this.confirmShown = false;
         } else if (this.game.mode == -1 || this.game.mode == this.selected || this.game.menuOffset != 0) {
            this.game.selectMode(this.selected);
         } else {
            // switching the type while a game is running asks for confirmation first
            this.confirmShown = true;
         }
      }

      this.repaint();
   }
}
