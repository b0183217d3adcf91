/*
 * Plays a whole two-player game through the device's key queue. Both players place fleets, turns
 * pass after a miss through a hand-over message that waits for a key, and pausing with the right
 * soft key returns to the same game. Player 1 then sinks every ship, and the test checks the
 * winner message, unchanged statistics and the return to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TwoPlayerTest extends PhoneTest {
   @Test
   public void twoPlayersPlaceShootInTurnAndTheWinnerIsShown() {
      this.open(2);
      this.press(DOWN, FIRE, UP, FIRE);
      TwoPlayerGame game = this.menu.twoPlayerGame;
      assertSame(game.screen, this.current());
      Board first = game.board.ownBoard;
      this.placeFleet(game.board);
      assertEquals("Player 2: take the phone", game.status());
      this.press(FIRE);
      assertTrue(game.board.placing);
      this.placeFleet(game.board);
      this.press(FIRE);
      assertEquals("Player 1 shoots at the second fleet", first, game.board.ownBoard);
      assertTrue(game.playerTurn);
      this.miss(game.board);
      waitUntil("the hand-over", () -> game.status().equals("Player 2: take the phone"), 3000);
      this.press(SOFT_RIGHT);
      assertEquals("Resume is shown", 0, this.menu.menuOffset);
      this.press(FIRE);
      assertSame(game.screen, this.current());
      this.press(FIRE);
      assertSame("Player 2 shoots at the first fleet", first, game.board.enemyBoard);
      // placeFleet placed ship 9 first, at row 8 and column 5, so this shot is a hit.
      Ship one = first.ships[9];
      this.fireAt(game.board, one.row, one.column);
      assertTrue("a hit keeps the turn", game.playerTurn);
      this.miss(game.board);
      waitUntil("the hand-over", () -> game.status().equals("Player 1: take the phone"), 3000);
      this.press(FIRE);
      this.sinkAll(game.board);
      waitUntil("the end", () -> game.gameOver, 2000);
      assertEquals("Player 1 won!", game.status());
      // start set both counters to zero, so any recorded win or loss would show here.
      assertEquals("no statistics", 0, GameScreen.wins + GameScreen.losses);
      this.press(FIRE);
      assertSame(this.menu, this.current());
      assertFalse(this.menu.menuOffset == 0);
   }
}
