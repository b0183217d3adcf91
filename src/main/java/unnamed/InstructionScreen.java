/*
 * Draws a titled page of fixed text lines inside the frame painted by the parent's paintFrame. The
 * public constructor supplies the key list. AboutScreen passes its own title and lines through the
 * protected one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lists the game's keys. It leaves as the statistics screen does, on a confirm key.
 */
public class InstructionScreen extends StatisticsScreen {
   private String title;
   private String[] lines;

   public InstructionScreen(MainMenuCanvas game) {
      this(game, "Instruction", new String[]{"2 4 6 8, arrows: move", "5, fire: shoot, fix", "0, *: turn the ship", "#: fleet or target", "Right soft key: menu"});
   }

   protected InstructionScreen(MainMenuCanvas game, String title, String[] lines) {
      super(game);
      this.title = title;
      this.lines = lines;
   }

   public void paint(Graphics graphics) {
      this.paintFrame(graphics, this.title);
      for(byte i = 0; i < this.lines.length; ++i) {
         // Lines are spaced one and a half item heights apart, starting at the title's height, and
         // multiplied before the integer division. Anchor 17 is TOP with HCENTER, so each line is
         // centred on x 64.
         graphics.drawString(this.lines[i], 64, MainMenuCanvas.titleHeight + i * MainMenuCanvas.itemHeight * 3 / 2, 17);
      }

   }
}
