/*
 * Main menu canvas that owns the sub-screens and the game objects and switches the Display among
 * them. screenState drives start-up: intro picture with sound, then logo, each for two seconds or
 * until a key, then the menu (2 draws the hotkey picture, 5 does not), and 3 is a warning before a
 * running game is dropped. mode holds the chosen game type, -1 meaning none yet. startGame
 * disposes the other type's game and reuses or builds the one for mode. menuOffset hides or shows
 * Resume, and GameTypeScreen reports back through selectMode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MainMenuCanvas extends Canvas {
   private MIDlet midlet;
   public Display display;
   private StatisticsScreen statisticsScreen;
   private InstructionScreen instructionScreen;
   private SettingsScreen settingsScreen;
   private AboutScreen aboutScreen;
   private GameTypeScreen gameTypeScreen;
   public GameScreen onePlayerGame = null;
   public TwoPlayerGame twoPlayerGame = null;
   /**
    * Entry order fixes the cursor values in keyPressed, 0 for Resume through 7 for Quit. This
    * array must stay declared above itemHeight, because static initializers run in text order and
    * itemHeight divides by its length.
    */
   private static String[] menuItems = new String[]{"Resume", "New Game", "Type of game", "Statistics", "Instruction", "Settings", "About", "Quit"};
   public byte screenState = 0;
   /**
    * Layout in pixels for the 128 by 160 drawing area: with a large font 14 pixels high,
    * titleHeight is 33, menuAreaHeight is 160 - 33 - 19 = 108, and itemHeight is 108 / 8 = 13.
    */
   public static final byte titleHeight = (byte)(ResourceManager.largeFont.getHeight() * 2 + 5);
   public static final short menuAreaHeight = (short)(160 - titleHeight - 19);
   public static final byte itemHeight = (byte)(menuAreaHeight / menuItems.length);
   /**
    * 1 hides Resume (entry 0) and shifts every drawn row up one slot; 0 shows it, which also lets
    * the back key return to the game.
    */
   public byte menuOffset = 1;
   /**
    * Set when New Game opened the type chooser with no mode yet, so that the next selectMode with
    * a real mode starts the game at once.
    */
   private boolean awaitingMode = false;
   /**
    * Absolute index into menuItems; its initial value depends on menuOffset being initialized on
    * an earlier line.
    */
   private byte cursor = menuOffset;
   public byte mode = -1;
   /**
    * Time the current splash picture was first drawn; 0 means not yet drawn, which lets paint draw
    * it and start the clock.
    */
   private long splashStart = 0L;

   public MainMenuCanvas(MIDlet midlet) {
      ResourceManager.loadIntroAssets();
      ResourceManager.loadOptionsAssets();
      this.midlet = midlet;
      this.setFullScreenMode(true);
      this.display = Display.getDisplay(midlet);
      this.statisticsScreen = new StatisticsScreen(this);
      this.instructionScreen = new InstructionScreen(this);
      this.aboutScreen = new AboutScreen(this);
      this.settingsScreen = new SettingsScreen(this);
      this.gameTypeScreen = new GameTypeScreen(this);
      this.display.setCurrent(this);
   }

   public void paint(Graphics graphics) {
      // each splash screen stays for two seconds
      if ((this.screenState == 0 || this.screenState == 1) && this.splashStart != 0L) {
         long elapsed = System.currentTimeMillis() - this.splashStart;
         if (elapsed < 2000L) {
            try {
               // While waiting, paint draws nothing new and only polls the clock through this 50
               // ms sleep and a repaint until two seconds have passed.
               Thread.sleep(50L);
            } catch (InterruptedException e) {
            }

            this.repaint();
            return;
         }

         if (this.screenState == 0) {
            this.screenState = 1;
         } else if (this.screenState == 1) {
            this.screenState = 2;
         }
      }

      switch(this.screenState) {
      case 0:
         if (ResourceManager.introImage != null) {
            graphics.drawImage(ResourceManager.introImage, 0, 0, 20);
         }

         ResourceManager.playSound(ResourceManager.introSound);
         // Starting the clock here sends the next paints into the waiting branch above, so the
         // intro sound plays only once.
         this.splashStart = System.currentTimeMillis();
         this.repaint();
         break;
      case 1:
         if (ResourceManager.splashLogo != null) {
            graphics.drawImage(ResourceManager.splashLogo, 0, 0, 20);
         }

         this.splashStart = System.currentTimeMillis();
         this.repaint();
         break;
      default:
         if (ResourceManager.optionsBgImage != null) {
            graphics.drawImage(ResourceManager.optionsBgImage, 0, 0, 20);
         }

         if (ResourceManager.okImage != null) {
            graphics.drawImage(ResourceManager.okImage, 0, 160, 36);
         }

         // The back picture appears only when the back key does something: resuming a game or
         // leaving the warning.
         if ((this.menuOffset == 0 || this.screenState == 3) && ResourceManager.backImage != null) {
            graphics.drawImage(ResourceManager.backImage, 128, 160, 40);
         }

         if (this.screenState == 3) {
            ResourceManager.setFontStyle(graphics, (byte)1);
            graphics.drawString("The game will be", 64, titleHeight, 17);
            graphics.drawString("lost. Continue?", 64, itemHeight + titleHeight, 17);
         } else {
            if (this.screenState == 2 && ResourceManager.hotkeysImage != null) {
               graphics.drawImage(ResourceManager.hotkeysImage, 64, 160, 33);
            }

            ResourceManager.setFontStyle(graphics, (byte)0);
            graphics.drawString("SeaBattle", 64, 5, 17);

            // Row i shows entry i + menuOffset, so with Resume hidden New Game takes the top row;
            // the cursor is compared in the same absolute numbering.
            for(byte i = 0; i < menuItems.length - this.menuOffset; ++i) {
               if (this.cursor == i + this.menuOffset) {
                  ResourceManager.setFontStyle(graphics, (byte)2);
               } else {
                  ResourceManager.setFontStyle(graphics, (byte)1);
               }

               graphics.drawString(menuItems[i + this.menuOffset], 64, titleHeight + i * itemHeight - graphics.getFont().getHeight() / 2, 17);
            }
         }
      }

   }

   /**
    * With mode -1 it opens the type chooser and sets awaitingMode, so the game starts after the
    * choice. Otherwise it disposes and drops the other type's game and resets the one for mode,
    * creating it only if missing. waitForFreeMemory runs after the reset and before placement
    * starts.
    */
   private void startGame() {
      switch(this.mode) {
      case -1:
         this.display.setCurrent(this.gameTypeScreen);
         this.awaitingMode = true;
         break;
      case 0:
         if (this.twoPlayerGame != null) {
            this.twoPlayerGame.dispose();
            this.twoPlayerGame = null;
         }

         if (this.onePlayerGame == null) {
            this.onePlayerGame = new GameScreen(this);
         }

         this.onePlayerGame.reset();
         ResourceManager.waitForFreeMemory();
         this.onePlayerGame.startPlacement();
         break;
      case 1:
         if (this.onePlayerGame != null) {
            this.onePlayerGame.dispose();
            this.onePlayerGame = null;
         }

         if (this.twoPlayerGame == null) {
            this.twoPlayerGame = new TwoPlayerGame(this);
         }

         this.twoPlayerGame.reset();
         ResourceManager.waitForFreeMemory();
         this.twoPlayerGame.startPlacement();
      }

   }

   public void keyPressed(int keyCode) {
      // Any key during the intro skips to the logo; clearing splashStart lets the logo get its own
      // full two seconds from its first paint.
      if (this.screenState == 0) {
         this.screenState = 1;
         this.splashStart = 0L;
      } else if (this.screenState == 1) {
         this.screenState = 2;
      } else {
         // The first key on the menu drops the hotkey picture and the intro assets, then is still
         // handled as a normal menu key below.
         if (this.screenState == 2) {
            this.screenState = 5;
            ResourceManager.releaseIntroAssets();
         }

         int gameAction = this.getGameAction(keyCode);
         if (keyCode != -6 && keyCode != KEY_NUM1 && keyCode != KEY_NUM5 && keyCode != KEY_NUM7 && keyCode != KEY_STAR && gameAction != FIRE) {
            if (keyCode == -7 || keyCode == KEY_NUM3 || keyCode == KEY_NUM9 || keyCode == KEY_POUND) {
               ResourceManager.playSound(ResourceManager.selectSound);
               if (this.screenState == 3) {
                  this.screenState = 5;
               }

               // With Resume shown, back returns to the live game, the one-player game being tried
               // first.
               if (this.menuOffset == 0) {
                  if (this.onePlayerGame != null) {
                     this.onePlayerGame.show();
                  } else if (this.twoPlayerGame != null) {
                     this.twoPlayerGame.show();
                  }
               }
            } else if (keyCode != KEY_NUM2 && gameAction != UP) {
               if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                  ResourceManager.playSound(ResourceManager.selectSound);
                  if (this.cursor == menuItems.length - 1) {
                     this.cursor = this.menuOffset;
                  } else {
                     ++this.cursor;
                  }
               }
            } else {
               ResourceManager.playSound(ResourceManager.selectSound);
               // Wraps to Quit from the first visible entry: index 0, or index 1 while Resume is
               // hidden.
               if (this.cursor != 0 && (this.cursor != 1 || this.menuOffset != 1)) {
                  --this.cursor;
               } else {
                  this.cursor = (byte)(menuItems.length - 1);
               }
            }
         } else {
            ResourceManager.playSound(ResourceManager.selectSound);
            // Confirming the warning ends the running one-player game with onResult(2), hides
            // Resume and starts a new game of the current mode.
            if (this.screenState == 3) {
               if (this.onePlayerGame != null) {
                  this.onePlayerGame.onResult((byte)2);
               }

               this.menuOffset = 1;
               this.startGame();
               this.screenState = 5;
            } else {
               switch(this.cursor) {
               case 0:
                  if (this.onePlayerGame != null) {
                     this.onePlayerGame.show();
                  } else if (this.twoPlayerGame != null) {
                     this.twoPlayerGame.show();
                  }
                  break;
               case 1:
                  // With a resumable game, New Game first shows the warning (state 3) instead of
                  // starting.
                  if (this.menuOffset == 0) {
                     this.screenState = 3;
                  } else {
                     this.startGame();
                  }
                  break;
               case 2:
                  // Preselects the current type, or one player when none was chosen yet.
                  this.gameTypeScreen.selected = this.mode != -1 ? this.mode : 0;
                  this.display.setCurrent(this.gameTypeScreen);
                  break;
               case 3:
                  this.display.setCurrent(this.statisticsScreen);
                  break;
               case 4:
                  this.display.setCurrent(this.instructionScreen);
                  break;
               case 5:
                  this.settingsScreen.selected = 0;
                  this.display.setCurrent(this.settingsScreen);
                  break;
               case 6:
                  this.display.setCurrent(this.aboutScreen);
                  break;
               case 7:
                  this.midlet.notifyDestroyed();
                  break;
               default:
                  break;
               }
            }
         }
      }

      this.repaint();
   }

   /**
    * A real mode different from the current one is stored and hides Resume; -1 or the same mode
    * clears awaitingMode instead. The game starts only if New Game was waiting for a type,
    * otherwise the menu comes back. Example: New Game with mode -1 sets awaitingMode, the player
    * picks 1, mode becomes 1, and startGame builds a TwoPlayerGame.
    */
   public void selectMode(byte mode) {
      if (mode != -1 && mode != this.mode) {
         this.menuOffset = 1;
         this.mode = mode;
      } else {
         this.awaitingMode = false;
      }

      if (this.awaitingMode && mode != -1) {
         this.startGame();
      } else {
         this.display.setCurrent(this);
      }

   }

   /**
    * Reloads the menu assets, shows or hides Resume, puts the cursor on the first visible entry
    * and drops any pending type choice before showing the menu.
    */
   public void setResumeEnabled(boolean resumeEnabled) {
      ResourceManager.loadOptionsAssets();
      this.menuOffset = (byte)(resumeEnabled ? 0 : 1);
      this.cursor = this.menuOffset;
      this.awaitingMode = false;
      this.display.setCurrent(this);
   }

   public void showMenu() {
      this.display.setCurrent(this);
   }
}
