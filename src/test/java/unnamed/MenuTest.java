/*
 * Checks the main menu and its screens on the emulated phone: the splash sequence, cursor movement
 * and wrap-around, the game type choice, statistics, the settings pages, and the instruction and
 * About pages. Private fields are read through field. Two tests paint a screen into a 128 by 160
 * image and scan its pixels for a known colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends PhoneTest {
   @Test
   public void splashesPassThenTheFirstKeyReleasesTheIntroAndActs() {
      assertNotNull(ResourceManager.introImage);
      // screenState 2 follows both splashes, and the first key releases the intro pictures, moves
      // to state 5 and acts, here taking the cursor from 1 to 2.
      waitUntil("both splashes to pass", () -> this.menu.screenState == 2, 8000);
      assertNotNull(ResourceManager.hotkeysImage);
      this.press(DOWN);
      assertEquals(5, this.menu.screenState);
      assertNull(ResourceManager.introImage);
      assertNull(ResourceManager.hotkeysImage);
      assertEquals((byte)2, field(this.menu, "cursor"));
   }

   /**
    * The first row of the picture that holds the selected item's red.
    */
   static int selectedRow(Canvas canvas) {
      Image image = Image.createImage(128, 160);
      ((MainMenuCanvas)canvas).paint(image.getGraphics());
      int[] pixels = new int[128 * 160];
      image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
      for(int i = 0; i < pixels.length; ++i) {
         // The selected style draws in 0xC00000 (red 192, green 0), which passes this red test.
         // Pixels are scanned row by row, so index / 128 is the row.
         if ((pixels[i] >> 16 & 0xFF) > 150 && (pixels[i] >> 8 & 0xFF) < 80) {
            return i / 128;
         }
      }

      return -1;
   }

   @Test
   public void theMenuMovesWrapsShowsTheSelectedItemAndQuitEnds() {
      // Cursor items run from 1, New Game, to 7, Quit, and each end wraps to the other.
      this.press(FIRE, FIRE, UP);
      assertEquals("up from New Game wraps to Quit", (byte)7, field(this.menu, "cursor"));
      this.press(DOWN);
      assertEquals("down from Quit wraps to New Game", (byte)1, field(this.menu, "cursor"));
      int newGame = selectedRow(this.menu);
      this.press(DOWN);
      // One step down moves the selected red by one itemHeight, within a pixel.
      assertEquals(newGame + MainMenuCanvas.itemHeight, selectedRow(this.menu), 1.0);
      this.press(UP, UP);
      // Two steps up from item 2 wrap to Quit, and firing it must end the MIDlet.
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
      waitUntil("Quit to end the game", () -> !(MIDletBridge.getCurrentMIDlet() instanceof SeaBattle), 2000);
   }

   @Test
   public void typeOfGameOpensOnTheCurrentTypeAndKeepsTheChoice() {
      this.open(2);
      GameTypeScreen types = (GameTypeScreen)this.current();
      assertEquals(0, types.selected);
      this.press(DOWN, DOWN, UP);
      assertEquals(1, types.selected);
      this.press(FIRE);
      assertSame(this.menu, this.current());
      assertEquals(1, this.menu.mode);
      // Reopening the type screen must show the type just chosen, 1.
      this.press(FIRE);
      assertEquals(1, types.selected);
      // UP moves the selection, then SOFT_RIGHT leaves without choosing, so mode stays 1.
      this.press(UP, SOFT_RIGHT);
      assertSame(this.menu, this.current());
      assertEquals("back keeps the type", 1, this.menu.mode);
   }

   @Test
   public void statisticsShowTheScoresAndOnlyAConfirmKeyLeaves() {
      GameScreen.wins = 7;
      GameScreen.losses = 3;
      this.open(3);
      StatisticsScreen statistics = (StatisticsScreen)this.current();
      Image image = Image.createImage(128, 160);
      statistics.paint(image.getGraphics());
      int[] pixels = new int[128 * 160];
      image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
      int rankPixels = 0;
      for(int pixel : pixels) {
         // Counting the rank colour 0xC8A028 measures how much of the rank sprite is drawn; 144
         // pixels is one 12 by 12 frame out of eight.
         rankPixels += (pixel & 0xFFFFFF) == 0xC8A028 ? 1 : 0;
      }

      assertEquals("one 12x12 rank frame", 144, rankPixels);
      // Back, down and '3' are not confirm keys, so the screen must stay.
      this.press(SOFT_RIGHT, DOWN, '3');
      assertSame(statistics, this.current());
      this.press(FIRE);
      assertSame(this.menu, this.current());
   }

   @Test
   public void soundOffSilencesEverySoundAndOnRestoresIt() {
      this.open(5);
      SettingsScreen settings = (SettingsScreen)this.current();
      this.press(FIRE, DOWN, FIRE);
      assertFalse(ResourceManager.soundEnabled);
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // The emulated AudioClip prints each play, so an empty capture means nothing played while
      // sound was off. Once it is back on, the next move plays /select.mmf.
      System.setOut(new PrintStream(printed, true));
      try {
         this.press(DOWN, UP, FIRE, UP);
         assertEquals("", printed.toString());
         this.press(FIRE);
         assertTrue(ResourceManager.soundEnabled);
         this.press(DOWN);
      } finally {
         System.setOut(out);
      }

      assertTrue(printed.toString().contains("AudioClip play /select.mmf"));
      this.press(FIRE, DOWN, FIRE);
      assertFalse(ResourceManager.vibrationEnabled);
      // SOFT_RIGHT on a settings page returns only to the settings screen, so a second one is
      // needed for the menu.
      this.press(FIRE, SOFT_RIGHT);
      assertSame("back leaves the page", settings, this.current());
      this.press(SOFT_RIGHT);
      assertSame(this.menu, this.current());
   }

   @Test
   public void instructionAndAboutOpenAndAConfirmKeyReturns() {
      this.open(4);
      assertTrue(this.current() instanceof InstructionScreen);
      this.press(FIRE);
      this.open(6);
      assertTrue(this.current() instanceof AboutScreen);
      // '5' leaves as FIRE does.
      this.press('5');
      assertSame(this.menu, this.current());
   }
}
