package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a game's board into the off-screen buffer of its canvas. Cells are 11 pixels from
 * (10, 8), x to the right and y down.
 */
public class Painter {
   private static Painter instance;
   public BattleCanvas canvas = new BattleCanvas();

   /**
    * Makes the painter of a new game, which getInstance returns from then on.
    */
   public static Painter create() {
      instance = new Painter();
      return instance;
   }

   public static Painter getInstance() {
      return instance;
   }

   public void drawShipAt(byte x, byte y, ImageSprite body) {
      body.draw(this.canvas.graphics, (byte)0, (short)(11 + x * 11), (short)(9 + y * 11));
   }

   public void drawHitAt(byte x, byte y) {
      Graphics graphics = this.canvas.graphics;
      int left = 12 + x * 11;
      int top = 10 + y * 11;
      graphics.setColor(0xE00000);
      graphics.drawLine(left, top, left + 6, top + 6);
      graphics.drawLine(left + 6, top, left, top + 6);
   }

   public void drawCursor(byte x, byte y) {
      this.canvas.graphics.setColor(0xE00000);
      this.canvas.graphics.drawRect(10 + x * 11, 8 + y * 11, 11, 11);
   }

   /**
    * Steps 129 down to 125 move the board 4, 3, 2, 1 and 0 pixels, to alternate sides.
    */
   public void shake(byte step, boolean horizontal) {
      int offset = (step & 0xFF) - 125;
      if ((step & 1) == 0) {
         offset = -offset;
      }

      this.canvas.shakeX = horizontal ? offset : 0;
      this.canvas.shakeY = horizontal ? 0 : offset;
      this.canvas.repaint();
   }
}
