package unnamed;

import com.samsung.util.AudioClip;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pictures, sounds and fonts of every screen, and the Sound and Vibration settings. A picture or
 * sound that fails to load stays null, and its drawers skip it.
 */
public class ResourceManager {
   public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
   private static Font itemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private static Font selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Image introImage;
   public static Image splashLogo;
   public static Image hotkeysImage;
   public static Image optionsBgImage;
   public static Image okImage;
   public static Image backImage;
   public static Image missImage;
   /**
    * The 8 rank frames 0..7 side by side.
    */
   public static ImageSprite rankSprite;
   /**
    * Ship bodies of lengths 1 to 4 running along x (Ship.vertical), then the same along y.
    */
   public static ImageSprite[] shipSprites;
   public static AudioClip selectSound;
   public static AudioClip introSound;
   public static AudioClip newGameSound;
   public static AudioClip clipPlacing;
   public static AudioClip spareSound;
   public static boolean soundEnabled = true;
   public static boolean vibrationEnabled = true;

   /**
    * Style 0 is the title, 1 an item and 2 the selected item.
    */
   public static void setFontStyle(Graphics graphics, byte style) {
      switch(style) {
      case 0:
         graphics.setFont(largeFont);
         graphics.setColor(0x000080);
         break;
      case 1:
         graphics.setFont(itemFont);
         graphics.setColor(0x000000);
         break;
      default:
         graphics.setFont(selectedFont);
         graphics.setColor(0xC00000);
      }

   }

   public static void playSound(AudioClip clip) {
      if (soundEnabled && clip != null) {
         clip.play(1, 3);
      }

   }

   public static void loadIntroAssets() {
      introImage = loadImage("/intro.png");
      splashLogo = loadImage("/logo.png");
      hotkeysImage = loadImage("/hotkeys.png");
      introSound = loadClip("/intro.mmf");
   }

   public static void releaseIntroAssets() {
      introImage = null;
      splashLogo = null;
      hotkeysImage = null;
      introSound = null;
      waitForFreeMemory();
   }

   /**
    * Loads what the menus and a new game need, keeping what is already there.
    */
   public static void loadOptionsAssets() {
      if (optionsBgImage == null) {
         optionsBgImage = loadImage("/options_bg.png");
         okImage = loadImage("/ok.png");
         backImage = loadImage("/back.png");
         rankSprite = new ImageSprite("/rank.png", (byte)8, (byte)0, false);
         shipSprites = new ImageSprite[8];
         for(byte i = 0; i < 8; ++i) {
            shipSprites[i] = new ImageSprite((i < 4 ? "/ship_x" : "/ship_y") + (i % 4 + 1) + ".png", (byte)1, (byte)0, false);
         }
      }

      if (selectSound == null) {
         selectSound = loadClip("/select.mmf");
      }

      if (newGameSound == null) {
         newGameSound = loadClip("/new_game.mmf");
      }

      if (clipPlacing == null) {
         clipPlacing = loadClip("/placing.mmf");
      }

   }

   public static void loadMessageAssets() {
      if (missImage == null) {
         missImage = loadImage("/miss.png");
      }

   }

   public static void waitForFreeMemory() {
      System.gc();
   }

   private static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (IOException e) {
         return null;
      }
   }

   private static AudioClip loadClip(String path) {
      try {
         return new AudioClip(1, path);
      } catch (IOException e) {
         return null;
      }
   }
}
