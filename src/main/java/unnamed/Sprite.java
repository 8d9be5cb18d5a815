/*
 * Cuts one image into frameCount equal horizontal strips and draws a chosen strip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Frames of one image, stacked top to bottom. */
public final class Sprite {

  public Image image;
  public int width;
  public int height;
  public int frameCount;

  public Sprite(Image image, int frameCount) {
    this.image = image;
    this.frameCount = frameCount;
    width = image.getWidth();
    // Frame height is the image height divided down, so leftover pixel rows at the bottom are
    // never drawn.
    height = image.getHeight() / frameCount;
  }

  public Sprite(byte[] data, int frameCount) {
    this(Image.createImage(data, 0, data.length), frameCount);
  }

  public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
    // Frame n starts n frame heights from the top.
    g.drawRegion(image, 0, frame * height, width, height, transform, x, y, anchor);
  }
}
