/*
 * Drives a one-player game through the emulated phone. newGame fires menu item 1 to reach the
 * battle canvas, and playersTurn also places the fleet and waits for the shooting turn. The tests
 * check placement rules, the phone's fleet layouts, hits and turns, the turn timer, how a result
 * is counted and kept, leaving and resuming, and the shake on a hit. Game state changes on the
 * game's own polling thread, so checks wait with waitUntil instead of asserting at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GameTest extends PhoneTest {
   GameScreen newGame() {
      this.open(1);
      this.press(FIRE);
      assertTrue(this.current() instanceof BattleCanvas);
      return this.menu.onePlayerGame;
   }

   /**
    * Places the fleet and waits until the player may shoot; the phone may shoot first.
    */
   GameScreen playersTurn() {
      GameScreen game = this.newGame();
      this.placeFleet(game.board);
      // Both conditions are needed: the target board must be shown as well, because the cursor is
      // drawn only while playerTurn is set and the own fleet is hidden.
      waitUntil("the player's turn", () -> game.playerTurn && !game.board.ownFleetShown, 60000);
      return game;
   }

   @Test
   public void placementFixesTenShipsThenTheBattleStarts() {
      GameScreen game = this.newGame();
      assertTrue(game.board.placing);
      this.placeFleet(game.board);
      assertFalse(game.board.placing);
   }

   @Test
   public void placementKeepsShipsInsideTheBoardAndApart() {
      PlayerController board = this.newGame().board;
      Ship[] ships = board.ownBoard.ships;
      // The asserts below expect row 0 and column 9 after these steps, so moves past an edge must
      // leave the one-decker in place.
      for(int i = 0; i < 6; ++i) {
         this.move(LEFT);
         this.move(DOWN);
      }

      assertEquals("stopped at the corner", 0, ships[9].row);
      assertEquals(9, ships[9].column);
      this.move(FIRE);
      // ships[9] and ships[8] are one-deckers and ships[9] sits at (0, 9), so (1, 9) touches it
      // and fire must not advance shipIndex from 8.
      this.moveTo(ships[8], 1, 9);
      this.move(FIRE);
      assertEquals("a ship touching a fixed one is not fixed", 8, board.shipIndex);
      // Ships 8, 7 and 6 are one-deckers set at rows 2, 4 and 6 of column 9, each one free cell
      // from the last, so three fixes take shipIndex from 8 to 5.
      for(int i = 8; i >= 6; --i) {
         this.moveTo(ships[i], 2 * (9 - i), 9);
         this.move(FIRE);
      }

      assertEquals(5, board.shipIndex);
      this.move('0');
      assertTrue("a turned ship runs along x", ships[5].vertical);
      for(int i = 0; i < 6; ++i) {
         this.move(RIGHT);
      }

      // Ship 5 is a two-decker running along x, so its end cell stays on row 9 only while its
      // start is at row 8 or less.
      assertEquals("the two-decker's end stays inside", 8, ships[5].row);
   }

   @Test(timeout = 30000L)
   public void thePhonesFleetIsAlwaysPlacedInsideApartAndUpToTheEdges() {
      GameScreen game = this.newGame();
      boolean edge = false;
      // Three hundred fresh layouts are checked so that at least one ship ending on the last row
      // or column can be expected.
      for(int n = 0; n < 300; ++n) {
         game.reset();
         Ship[] ships = game.board.enemyBoard.ships;
         for(int i = 0; i < 10; ++i) {
            // End cell along the ship's direction, e.g. a four-decker along x starting at row 6
            // ends at 6 + 4 - 1 = 9.
            int end = (ships[i].vertical ? ships[i].row : ships[i].column) + ships[i].length - 1;
            assertTrue("inside the board", end <= 9);
            edge |= end == 9;
            for(int j = i + 1; j < 10; ++j) {
               assertFalse("apart", ships[j].overlaps(ships[i]));
            }
         }
      }

      assertTrue("a ship may end on the last row or column", edge);
   }

   @Test
   public void theBattleAgainstThePhone() {
      GameScreen game = this.playersTurn();
      // Each '#' is pressed only once a second has passed since lastToggleTime.
      waitUntil("the switch key", () -> System.currentTimeMillis() > game.board.lastToggleTime + 1000, 2000);
      this.press('#');
      assertTrue("the own fleet is shown", game.board.ownFleetShown);
      waitUntil("the switch key", () -> System.currentTimeMillis() > game.board.lastToggleTime + 1000, 2000);
      this.press('#');
      assertFalse(game.board.ownFleetShown);
      Ship four = game.board.enemyBoard.ships[0];
      // ships[0] is the four-decker and ships[9] a one-decker, so the first shot hits without
      // sinking and the second sinks.
      this.fireAt(game.board, four.row, four.column);
      assertEquals(1, four.remaining);
      assertTrue("a hit keeps the turn", game.playerTurn);
      waitUntil("the hit", () -> game.renderer.text().equals("Hit!"), 3000);
      Ship one = game.board.enemyBoard.ships[9];
      this.fireAt(game.board, one.row, one.column);
      assertEquals(0, one.remaining);
      waitUntil("the sunk ship", () -> game.renderer.text().equals("Sunk!"), 3000);
      this.miss(game.board);
      assertFalse("a miss passes the turn", game.playerTurn);
      waitUntil("the miss", () -> game.renderer.text().equals("Miss"), 3000);
      // After the miss the phone shoots back; shotsAtTheFleet counts both its misses and its hits.
      waitUntil("the phone's shot", () -> this.shotsAtTheFleet(game) > 0, 15000);
   }

   /**
    * Misses at the fleet are marked in shots and hits leave a ship cell non-zero, so the sum
    * counts every phone shot.
    */
   int shotsAtTheFleet(GameScreen game) {
      int shots = 0;
      for(int x = 0; x < 10; ++x) {
         for(int y = 0; y < 10; ++y) {
            shots += game.board.ownBoard.shots[x][y] ? 1 : 0;
         }
      }

      for(Ship ship : game.board.ownBoard.ships) {
         for(byte cell : ship.cells) {
            shots += cell != 0 ? 1 : 0;
         }
      }

      return shots;
   }

   @Test
   public void aTurnThatRunsOutPassesToThePhone() {
      GameScreen game = this.playersTurn();
      // Moving the start back 30 seconds makes the game loop find the turn run out on its next 100
      // ms poll.
      game.turnStartTime -= 30000L;
      waitUntil("the turn to pass", () -> !game.playerTurn, 1000);
      waitUntil("the phone's shot", () -> this.shotsAtTheFleet(game) > 0, 15000);
   }

   @Test
   public void aWinIsShownCountedOnceAndKeptAfterARestart() throws Exception {
      // A fresh user.home keeps earlier scores out, and the second start("file") checks that the
      // win is read back.
      System.setProperty("user.home", Files.createTempDirectory("home").toString());
      this.start("file");
      GameScreen game = this.playersTurn();
      this.sinkAll(game.board);
      waitUntil("the end", () -> game.gameOver, 2000);
      assertEquals("You won!", game.status());
      assertEquals(1, GameScreen.wins);
      // Once the game is over, any key leaves, and Resume is hidden because
      // setResumeEnabled(false) was called.
      this.press(FIRE);
      assertSame(this.menu, this.current());
      assertEquals("Resume is hidden", 1, this.menu.menuOffset);
      // Several loop polls pass, and gameOver keeps onResult from counting the win again.
      Thread.sleep(300L);
      assertEquals(1, GameScreen.wins);
      assertEquals(0, GameScreen.losses);
      this.start("file");
      assertEquals(1, GameScreen.wins);
   }

   @Test
   public void aLeftGameWaitsAndNewGameCountsALossOnceTheBattleBegan() throws Exception {
      GameScreen game = this.playersTurn();
      this.miss(game.board);
      // The own fleet being shown marks the phone's turn here.
      waitUntil("the phone's turn", () -> game.board.ownFleetShown, 6000);
      this.press(SOFT_RIGHT);
      assertSame(this.menu, this.current());
      assertEquals("Resume is shown", 0, this.menu.menuOffset);
      int shots = this.shotsAtTheFleet(game);
      // While the game is left, exitRequested makes the loop skip the timer, onTick and the
      // messages, so no shot may land.
      Thread.sleep(7000L);
      assertEquals("the phone waits while the game is left", shots, this.shotsAtTheFleet(game));
      this.press(FIRE);
      assertSame(game.screen, this.current());
      waitUntil("the phone's shot", () -> this.shotsAtTheFleet(game) > shots, 15000);
      // Giving up a running battle reaches screenState 3, and confirming it counts one loss and
      // starts a new placement.
      this.press(SOFT_RIGHT, DOWN, FIRE);
      assertEquals("the game will be lost", 3, this.menu.screenState);
      this.press(FIRE);
      assertEquals(1, GameScreen.losses);
      assertTrue("a new game is placed", game.board.placing);
      // A second give-up while still placing must leave losses at 1; confirmShown is read by
      // reflection.
      this.press(SOFT_RIGHT, DOWN, DOWN, FIRE, DOWN, FIRE);
      assertTrue("the type screen asks first", (Boolean)field(this.current(), "confirmShown"));
      this.press(FIRE);
      assertEquals(1, this.menu.mode);
      assertEquals("a game given up in placement is no loss", 1, GameScreen.losses);
   }

   @Test
   public void aHitShakesTheBoardOnlyWhileVibrationIsOn() {
      GameScreen game = this.playersTurn();
      ResourceManager.vibrationEnabled = false;
      Ship four = game.board.enemyBoard.ships[0];
      this.fireAt(game.board, four.row, four.column);
      // With vibration off, post never calls requestShake, so nothing is pending.
      assertFalse(game.shaker.pending);
      ResourceManager.vibrationEnabled = true;
      // Hits the four-decker's next cell, one row on along x or one column on along y.
      this.fireAt(game.board, four.vertical ? four.row + 1 : four.row, four.vertical ? four.column : four.column + 1);
      waitUntil("the shake", () -> game.screen.shakeX != 0, 2000);
   }
}
