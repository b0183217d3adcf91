package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless device before each test. Keys go through the
 * device's event queue to the shown screen's key handler, as on the phone.
 */
public abstract class PhoneTest {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
   protected MainMenuCanvas menu;

   @Before
   public void start() {
      this.start("memory");
   }

   protected void start(String rms) {
      // A new program starts with no scores in memory and both settings on.
      GameScreen.wins = 0;
      GameScreen.losses = 0;
      ResourceManager.soundEnabled = true;
      ResourceManager.vibrationEnabled = true;
      Headless.main(new String[]{"--appclassloader", "system", "--rms", rms, "--resizableDevice", "128", "160", "unnamed.SeaBattle"});
      MainMenuCanvas before = this.menu;
      waitUntil("the main menu", () -> this.current() instanceof MainMenuCanvas && this.current() != before, 5000);
      this.menu = (MainMenuCanvas)this.current();
   }

   @After
   public void stop() {
      if (this.menu.onePlayerGame != null) {
         this.menu.onePlayerGame.dispose();
      }

      if (this.menu.twoPlayerGame != null) {
         this.menu.twoPlayerGame.dispose();
      }

   }

   protected Displayable current() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
   }

   /**
    * Presses each key and waits until the device has handled it.
    */
   protected void press(int... keys) {
      for(int key : keys) {
         MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
         this.sync();
      }

   }

   /**
    * Waits until the device has handled its events, and those that they queued.
    */
   protected void sync() {
      for(int i = 0; i < 2; ++i) {
         CountDownLatch done = new CountDownLatch(1);
         Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
         try {
            assertTrue("the device answers", done.await(5, TimeUnit.SECONDS));
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }

   }

   /**
    * Skips the splashes and moves the menu's cursor to the item, which it opens.
    */
   protected void open(int item) {
      while(this.menu.screenState < 2) {
         this.press(FIRE);
      }

      while((Byte)field(this.menu, "cursor") != item) {
         this.press(DOWN);
      }

      this.press(FIRE);
   }

   /**
    * Places the fleet of the side at the phone apart: ship i at x 2 * (i % 5), y 5 * (i / 5),
    * running down.
    */
   protected void placeFleet(PlayerController board) {
      for(int i = 9; i >= 0; --i) {
         assertEquals(i, board.shipIndex);
         Ship ship = board.ownBoard.ships[i];
         this.moveTo(ship, 2 * (i % 5), 5 * (i / 5));
         this.move(FIRE);
         assertEquals(2, ship.hits);
      }

   }

   /**
    * Moves the ship being placed, picking it up first.
    */
   protected void moveTo(Ship ship, int x, int y) {
      while(ship.row != x || ship.column != y || ship.hits == 0) {
         this.move(ship.row > x ? LEFT : ship.row < x ? RIGHT : ship.column > y ? UP : DOWN);
      }

   }

   /**
    * Placement ignores keys within 49 ms of the last move.
    */
   protected void move(int key) {
      try {
         Thread.sleep(60L);
      } catch (InterruptedException e) {
      }

      this.press(key);
   }

   protected void fireAt(PlayerController board, int x, int y) {
      while(board.cursorX != x || board.cursorY != y) {
         this.press(board.cursorX < x ? RIGHT : board.cursorX > x ? LEFT : board.cursorY < y ? DOWN : UP);
      }

      this.press(FIRE);
   }

   /**
    * Fires at every cell of every ship on the target board.
    */
   protected void sinkAll(PlayerController board) {
      for(Ship ship : board.enemyBoard.ships) {
         for(int i = 0; i < ship.length; ++i) {
            this.fireAt(board, ship.vertical ? ship.row + i : ship.row, ship.vertical ? ship.column : ship.column + i);
         }
      }

   }

   /**
    * Fires at a cell of the target board that no ship touches.
    */
   protected void miss(PlayerController board) {
      for(byte x = 0; x < 10; ++x) {
         for(byte y = 0; y < 10; ++y) {
            boolean water = !board.enemyBoard.shots[x][y];
            for(Ship ship : board.enemyBoard.ships) {
               water &= !ship.coversPoint(x, y);
            }

            if (water) {
               this.fireAt(board, x, y);
               return;
            }
         }
      }

   }

   static void waitUntil(String what, BooleanSupplier condition, long ms) {
      long end = System.currentTimeMillis() + ms;
      while(!condition.getAsBoolean()) {
         assertTrue("waited for " + what, System.currentTimeMillis() < end);
         try {
            Thread.sleep(20L);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }

   }

   static Object field(Object object, String name) {
      try {
         Field field = object.getClass().getDeclaredField(name);
         field.setAccessible(true);
         return field.get(object);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }
}
