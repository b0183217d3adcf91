package unnamed;

/**
 * Two players share the phone. Each places a fleet, then they shoot in turn at the other's fleet;
 * a hit keeps the turn. At each hand-over the board's two fields change places, so the player at
 * the phone always places on ownBoard and shoots at enemyBoard. No statistics are counted.
 */
public class TwoPlayerGame extends Game {
   /**
    * 0 while the first player is at the phone, 1 for the second.
    */
   private byte player;
   /**
    * The boards are hidden until the next player takes the phone and presses a key.
    */
   private boolean handingOver;

   public TwoPlayerGame(MainMenuCanvas app) {
      super(app);
      this.board = new PlayerController(this);
   }

   public void reset() {
      super.reset();
      this.renderer.flush();
      this.player = 0;
      this.handingOver = false;
   }

   public void startPlacement() {
      ResourceManager.playSound(ResourceManager.newGameSound);
      this.board.ownFleetShown = true;
      this.board.shipIndex = 9;
      this.show();
   }

   public void onKey(byte key) {
      if (this.handingOver) {
         this.handingOver = false;
         if (!this.board.placing) {
            this.playerTurn = true;
            this.board.ownFleetShown = false;
            this.startTimer();
            this.renderer.post((byte)5);
         }
      } else if (this.board.placing) {
         this.board.onPlacementKey(key);
      } else {
         this.board.onBattleKey(key);
      }

   }

   /**
    * The first fleet is fixed: the second player places next. The second is: the first player
    * shoots first.
    */
   public void onPlacementDone() {
      if (this.player == 0) {
         this.board.shipIndex = 9;
      } else {
         this.board.placing = false;
         this.board.waiting = false;
         ResourceManager.loadMessageAssets();
      }

      this.handOver();
   }

   public void onCellChosen(byte x, byte y) {
      Board target = this.board.enemyBoard;
      this.playerTurn = target.fire(x, y);
      if (this.playerTurn) {
         this.renderer.post(target.isHit(x, y) ? (byte)3 : (byte)2);
         if (target.allSunk()) {
            this.playerTurn = false;
            this.winner = 0;
         } else {
            this.startTimer();
         }
      } else {
         // The missed cell is shown, then onCellShown hands the phone over.
         this.stopTimer();
         this.renderer.post((byte)1);
         this.renderer.postCell(x, y, this);
      }

   }

   public void onCellShown() {
      this.handOver();
   }

   public void onTimeout() {
      this.handOver();
   }

   private void handOver() {
      Board own = this.board.ownBoard;
      this.board.ownBoard = this.board.enemyBoard;
      this.board.enemyBoard = own;
      this.player = (byte)(1 - this.player);
      this.playerTurn = false;
      this.handingOver = true;
   }

   public void drawBoard() {
      if (this.handingOver) {
         this.screen.graphics.setColor(0xFFFFFF);
         this.screen.graphics.fillRect(0, 0, 128, 120);
      } else {
         super.drawBoard();
      }

   }

   public String name(boolean atPhone) {
      return "Player " + (atPhone == (this.player == 0) ? 1 : 2);
   }

   public String status() {
      return this.handingOver ? this.name(true) + ": take the phone" : super.status();
   }
}
