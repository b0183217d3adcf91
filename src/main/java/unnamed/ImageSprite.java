package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The image is a strip of equal frames. frames is the frame count, and width and height describe
 * one frame.
 */
public class ImageSprite {
   public Image image;
   public byte frames;
   private byte axis;
   public boolean centered;
   public short width;
   public short height;

   public ImageSprite(String path, byte frames, byte axis, boolean centered) {
      try {
         this.image = Image.createImage(path);
      } catch (IOException e) {
      }

      this.frames = frames;
      this.axis = axis;
      this.centered = centered;
      this.width = (short)this.image.getWidth();
      this.height = (short)this.image.getHeight();
      // the image is a strip of frames laid out along the given axis
      switch(axis) {
      case 0:
         // For example, an 80-pixel-wide strip of 8 frames gives frames 10 pixels wide.
         this.width = (short)(this.width / frames);
         break;
      case 1:
         this.height = (short)(this.height / frames);
      }

   }

   public void draw(Graphics graphics, byte frame, short x, short y) {
      short drawX = x;
      short drawY = y;
      switch(this.axis) {
      case 0:
         // Shifting the strip lines the chosen frame up with x; the clip hides the rest. With
         // width 10 and frame 3, the image is drawn at x - 30.
         drawX = (short)(x - this.width * frame);
         break;
      case 1:
         drawY = (short)(y - this.height * frame);
      }

      if (this.centered) {
         // The clip and the image move together, so centring keeps the frame aligned.
         x = (short)(x - this.width / 2);
         y = (short)(y - this.height / 2);
         drawX = (short)(drawX - this.width / 2);
         drawY = (short)(drawY - this.height / 2);
      }

      graphics.setClip(x, y, this.width, this.height);
      if (this.image != null) {
         graphics.drawImage(this.image, drawX, drawY, 20);
      }

      // The clip is reset to the full 128x160 screen so later drawing is not confined to this
      // frame.
      graphics.setClip(0, 0, 128, 160);
   }
}
