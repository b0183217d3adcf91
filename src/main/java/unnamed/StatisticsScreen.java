/*
 * Shows the win and loss totals kept in GameScreen and a rank picture taken from
 * ResourceManager.rankSprite, drawn over the shared frame; a confirm key returns to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class StatisticsScreen extends Canvas {
   private MainMenuCanvas game;

   public StatisticsScreen(MainMenuCanvas game) {
      this.game = game;
      this.setFullScreenMode(true);
   }

   /**
    * The background, the OK key's picture and the title, which the screens that leave on a confirm
    * key share.
    */
   protected void paintFrame(Graphics graphics, String title) {
      if (ResourceManager.optionsBgImage != null) {
         graphics.drawImage(ResourceManager.optionsBgImage, 0, 0, 20);
      }

      if (ResourceManager.okImage != null) {
         graphics.drawImage(ResourceManager.okImage, 0, 160, 36);
      }

      ResourceManager.setFontStyle(graphics, (byte)0);
      graphics.drawString(title, 64, 5, 17);
      ResourceManager.setFontStyle(graphics, (byte)1);
   }

   public void paint(Graphics graphics) {
      this.paintFrame(graphics, "Statistics");
      int total = GameScreen.wins + GameScreen.losses;
      byte winPercent = 0;
      byte rank = 0;
      if (total != 0) {
         // Integer percentage rounded down: 7 wins in 9 games give 77.
         winPercent = (byte)(GameScreen.wins * 100 / total);
      }

      // a rank is earned after 10 games with more than 30% wins
      if (total >= 10 && winPercent > 30) {
         // Each 11 points above 30 raise the rank by one: 70% gives 40 / 11 + 1 = 4, and 100%
         // gives 7. Below the threshold the rank stays 0, the sprite's first frame.
         rank = (byte)((winPercent - 30) / 11 + 1);
      }

      // All four lines share one left edge, chosen to centre the Total line across the 128-pixel
      // width.
      short left = (short)((128 - graphics.getFont().stringWidth("Total :  " + total)) / 2);
      graphics.drawString("Total :  " + total, left, MainMenuCanvas.titleHeight + MainMenuCanvas.itemHeight, 20);
      graphics.drawString("Win   :  " + GameScreen.wins, left, MainMenuCanvas.titleHeight + 2 * MainMenuCanvas.itemHeight, 20);
      graphics.drawString("Lose  :  " + GameScreen.losses, left, MainMenuCanvas.titleHeight + 3 * MainMenuCanvas.itemHeight, 20);
      // The rank line sits at titleHeight, one row above Total.
      graphics.drawString("Rank  :  ", left, MainMenuCanvas.titleHeight, 20);
      byte rankWidth = (byte)ResourceManager.rankSprite.width;
      byte rankHeight = (byte)ResourceManager.rankSprite.height;
      short rankX = (short)(left + graphics.getFont().stringWidth("Rank  :  "));
      // Frame one pixel outside the rank picture, which is drawn at titleHeight - 3.
      graphics.drawRect(rankX - 1, MainMenuCanvas.titleHeight - 3 - 1, rankWidth + 2, rankHeight + 2);
      ResourceManager.rankSprite.draw(graphics, rank, rankX, (short)(MainMenuCanvas.titleHeight - 3));
   }

   public void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);
      // Only the confirm keys leave this screen; every other key is ignored.
      if (keyCode == -6 || keyCode == KEY_NUM1 || keyCode == KEY_NUM5 || keyCode == KEY_NUM7 || keyCode == KEY_STAR || gameAction == FIRE) {
         ResourceManager.playSound(ResourceManager.selectSound);
         this.game.showMenu();
      }

   }
}
