package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen. Each paint draws the board into an off-screen buffer (graphics) and shows it
 * moved by the shake, with the status line and the message under it.
 */
public class BattleCanvas extends Canvas {
   private Image buffer = Image.createImage(128, 120);
   public Graphics graphics = this.buffer.getGraphics();
   private Game game;
   public int shakeX;
   public int shakeY;

   public BattleCanvas() {
      this.setFullScreenMode(true);
   }

   public void show(Game game) {
      this.game = game;
      this.repaint();
   }

   public void paint(Graphics graphics) {
      this.game.drawBoard();
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, 128, 160);
      graphics.drawImage(this.buffer, this.shakeX, this.shakeY, 20);
      ResourceManager.setFontStyle(graphics, (byte)1);
      graphics.drawString(this.game.status(), 64, 120, 17);
      graphics.drawString(this.game.renderer.text(), 64, 133, 17);
      if (ResourceManager.backImage != null) {
         graphics.drawImage(ResourceManager.backImage, 128, 160, 40);
      }

   }

   /**
    * Passes the game's codes to onKey: 2 up, 6 down, 3 left, 5 right, 4 fire or fix, 8 turn
    * the ship, 9 switch the boards. The right soft key leaves for the menu; once the game is
    * over, any key does.
    */
   public void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      if (this.game.gameOver) {
         this.game.app.setResumeEnabled(false);
      } else if (keyCode == -7) {
         this.game.exitRequested = true;
         this.game.app.setResumeEnabled(true);
      } else if (keyCode == KEY_NUM2 || gameAction == UP) {
         this.game.onKey((byte)2);
      } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
         this.game.onKey((byte)6);
      } else if (keyCode == KEY_NUM4 || gameAction == LEFT) {
         this.game.onKey((byte)3);
      } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
         this.game.onKey((byte)5);
      } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
         this.game.onKey((byte)4);
      } else if (keyCode == KEY_NUM0 || keyCode == KEY_STAR) {
         this.game.onKey((byte)8);
      } else if (keyCode == KEY_POUND) {
         this.game.onKey((byte)9);
      }

      this.repaint();
   }
}
