package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of both games: the board and its drawing, the canvas, the messages, the turn timer and
 * the loop that polls them. The subclasses fill the hooks.
 */
public class Game implements Runnable {
   /**
    * A turn at the phone lasts 30 seconds.
    */
   private static final long turnTime = 30000L;
   public MainMenuCanvas app;
   public PlayerController board;
   public BattleCanvas screen;
   public MessageRenderer renderer;
   public ShakeThread shaker;
   private Painter painter;
   /**
    * The side at the phone may shoot.
    */
   public boolean playerTurn;
   /**
    * The shot cell being shown, or null.
    */
   public byte[] selectedCell;
   public byte missedBy = -1;
   /**
    * -1 while the battle is on, 0 when the side at the phone won and 1 when the other side did.
    */
   public byte winner = -1;
   public boolean gameOver;
   public boolean exitRequested;
   public boolean hudDrawn;
   public long turnStartTime;
   public int winsAtStart;
   public int gamesAtStart;
   private boolean timerRunning;
   private boolean running = true;

   public Game(MainMenuCanvas app) {
      this.app = app;
      this.renderer = new MessageRenderer(this);
   }

   public void reset() {
      this.board.reset();
      if (this.painter == null) {
         // The painter is made with the board, in the subclass's constructor.
         this.painter = Painter.getInstance();
         this.screen = this.painter.canvas;
         this.shaker = new ShakeThread(this);
         new Thread(this).start();
      }

      this.winner = -1;
      this.missedBy = -1;
      this.selectedCell = null;
      this.playerTurn = false;
      this.gameOver = false;
      this.exitRequested = false;
      this.stopTimer();
   }

   /**
    * The canvas draws the board afresh at each paint, from the game's state.
    */
   public void render() {
      this.screen.repaint();
   }

   /**
    * Draws the board shown into the canvas's buffer: the own fleet while board.ownFleetShown, else
    * the target board, where only sunk ships are drawn whole, with the cursor while the side at
    * the phone may shoot, and the shot cell being shown.
    */
   public void drawBoard() {
      Graphics graphics = this.screen.graphics;
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, 128, 120);
      graphics.setColor(0x8090A0);

      for(int i = 0; i <= 10; ++i) {
         graphics.drawLine(10 + i * 11, 8, 10 + i * 11, 118);
         graphics.drawLine(10, 8 + i * 11, 120, 8 + i * 11);
      }

      boolean own = this.board.ownFleetShown;
      Board shown = own ? this.board.ownBoard : this.board.enemyBoard;
      this.board.drawBoards(own);

      for(byte i = 0; i < 10; ++i) {
         Ship ship = shown.ships[i];
         ImageSprite body = ResourceManager.shipSprites[(ship.vertical ? 0 : 4) + ship.length - 1];
         if (own ? ship.hits != 0 : ship.remaining == 0) {
            this.painter.drawShipAt(ship.row, ship.column, body);
         }

         // drawShip marks the cells marked 2, so every hit cell is turned to 2 first.
         for(byte cell = 0; cell < ship.length; ++cell) {
            ship.markSunk();
         }

         this.board.drawShip(ship, body, null);
      }

      if (!own && this.playerTurn) {
         this.painter.drawCursor(this.board.cursorX, this.board.cursorY);
      }

      byte[] cell = this.selectedCell;
      if (cell != null) {
         graphics.setColor(0x0000E0);
         graphics.drawRect(10 + cell[0] * 11, 8 + cell[1] * 11, 11, 11);
      }

   }

   /**
    * The side named by the status line: the one at the phone, or the other.
    */
   public String name(boolean atPhone) {
      return atPhone ? "You" : "Enemy";
   }

   public String status() {
      if (this.winner != -1) {
         return this.name(this.winner == 0) + " won!";
      } else if (this.board.placing) {
         return this.name(true) + ": place ships";
      } else {
         return "Turn: " + this.name(this.playerTurn) + (this.timerRunning ? " " + (turnTime - System.currentTimeMillis() + this.turnStartTime) / 1000L : "");
      }
   }

   public void startTimer() {
      this.turnStartTime = System.currentTimeMillis();
      this.timerRunning = true;
   }

   public void stopTimer() {
      this.timerRunning = false;
   }

   /**
    * Polls the clock while the game is shown: the turn timer, onTick, the messages and the end of
    * the game, whose result is counted once through onResult.
    */
   public void run() {
      while(this.running) {
         if (!this.exitRequested) {
            if (this.timerRunning && System.currentTimeMillis() - this.turnStartTime > turnTime) {
               this.stopTimer();
               this.resetTurn();
               this.onTimeout();
            }

            this.onTick();
            this.renderer.tick();
            if (this.winner != -1 && !this.gameOver) {
               this.gameOver = true;
               this.stopTimer();
               this.renderer.flush();
               this.onResult(this.winner);
            }

            this.screen.repaint();
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * Back to the game from the menu. A running turn starts afresh.
    */
   public void show() {
      this.exitRequested = false;
      if (this.timerRunning) {
         this.startTimer();
      }

      this.app.display.setCurrent(this.screen);
      this.screen.show(this);
   }

   public void dispose() {
      this.running = false;
      if (this.shaker != null) {
         this.shaker.running = false;
      }

   }

   public void onKey(byte key) {
   }

   public void startPlacement() {
   }

   public void onPlacementDone() {
   }

   public void onCellChosen(byte x, byte y) {
   }

   /**
    * 0 a win, 1 a loss, 2 a game given up.
    */
   public void onResult(byte result) {
   }

   public void computerTurn() {
   }

   public void resetTurn() {
   }

   public void onTimeout() {
   }

   public void onCellShown() {
   }

   public void onTick() {
   }
}
