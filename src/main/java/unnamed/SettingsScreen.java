/*
 * Two-level settings screen that switches ResourceManager.soundEnabled and vibrationEnabled. page
 * selects the root list (Sound, Vibration) or the On/Off list for one setting, and setupPage
 * refills the shared two-entry items array and the title for it. On the root, a confirm key opens
 * the page numbered selected + 1. On a sub-page, confirm stores On (index 0) or Off and returns to
 * the root with the cursor on the entry that was opened, as the back key also does. Back on the
 * root returns to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SettingsScreen extends Canvas {
   private MainMenuCanvas game;
   private String[] items;
   private String title;
   private final byte rootPage = 0;
   private final byte soundPage = 1;
   private final byte vibrationPage = 2;
   private byte page = 0;
   /**
    * Cursor over items, 0 or 1; on a sub-page 0 is On and 1 is Off.
    */
   public int selected = 0;

   public SettingsScreen(MainMenuCanvas game) {
      this.game = game;
      this.setFullScreenMode(true);
      // Must be allocated before setupPage, which writes into it; every page fills exactly two
      // entries.
      this.items = new String[2];
      this.setupPage();
   }

   public void paint(Graphics graphics) {
      if (ResourceManager.optionsBgImage != null) {
         graphics.drawImage(ResourceManager.optionsBgImage, 0, 0, 20);
      }

      ResourceManager.setFontStyle(graphics, (byte)0);
      graphics.drawString(this.title, 64, 5, 17);

      for(byte i = 0; i < this.items.length; ++i) {
         if (this.selected == i) {
            ResourceManager.setFontStyle(graphics, (byte)2);
         } else {
            ResourceManager.setFontStyle(graphics, (byte)1);
         }

         graphics.drawString(this.items[i], 64, MainMenuCanvas.titleHeight + i * MainMenuCanvas.itemHeight - graphics.getFont().getHeight() / 2, 17);
      }

      if (ResourceManager.okImage != null) {
         graphics.drawImage(ResourceManager.okImage, 0, 160, 36);
      }

      if (ResourceManager.backImage != null) {
         graphics.drawImage(ResourceManager.backImage, 128, 160, 40);
      }

   }

   private void setupPage() {
      switch(this.page) {
      case 0:
         this.title = "Settings";
         this.items[0] = "Sound";
         this.items[1] = "Vibration";
         break;
      case 1:
         this.title = "Sound";
         // Sub-pages open with the cursor on the current value: 0 when the setting is on, 1 when
         // it is off.
         this.selected = ResourceManager.soundEnabled ? 0 : 1;
         break;
      case 2:
         this.title = "Vibration";
         this.selected = ResourceManager.vibrationEnabled ? 0 : 1;
      }

      // The root page leaves selected as it was, so each caller sets the cursor before calling
      // setupPage.
      if (this.page != 0) {
         this.items[0] = "On";
         this.items[1] = "Off";
      }

   }

   public void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      if (keyCode != -6 && keyCode != KEY_NUM1 && keyCode != KEY_NUM5 && keyCode != KEY_NUM7 && keyCode != KEY_STAR && gameAction != FIRE) {
         if (keyCode != -7 && keyCode != KEY_NUM3 && keyCode != KEY_NUM9 && keyCode != KEY_POUND) {
            if (keyCode != KEY_NUM2 && gameAction != UP) {
               if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                  ResourceManager.playSound(ResourceManager.selectSound);
                  if (this.selected == this.items.length - 1) {
                     this.selected = 0;
                  } else {
                     ++this.selected;
                  }
               }
            } else {
               ResourceManager.playSound(ResourceManager.selectSound);
               if (this.selected == 0) {
                  this.selected = this.items.length - 1;
               } else {
                  --this.selected;
               }
            }
         } else {
            ResourceManager.playSound(ResourceManager.selectSound);
            if (this.page == 0) {
               this.game.showMenu();
            } else {
               // Sound page 1 returns to entry 0, and Vibration page 2 returns to entry 1.
               this.selected = (byte)(this.page - 1);
               this.page = 0;
               this.setupPage();
            }
         }
      } else {
         ResourceManager.playSound(ResourceManager.selectSound);
         switch(this.page) {
         case 0:
            // Sound (0) opens page 1, and Vibration (1) opens page 2.
            this.page = (byte)(this.selected + 1);
            break;
         case 1:
            ResourceManager.soundEnabled = this.selected == 0;
            this.page = 0;
            this.selected = 0;
            break;
         case 2:
            ResourceManager.vibrationEnabled = this.selected == 0;
            this.page = 0;
            this.selected = 1;
         }

         this.setupPage();
      }

      this.repaint();
   }
}
