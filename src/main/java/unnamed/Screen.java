/*
 * Keeps the canvas size and its centre, which setSize recomputes by integer halving.
 */
package unnamed;

/** The size of the game canvas. */
public final class Screen {

  public static int width = 240;
  public static int height = 320;
  public static int centerX = 120;
  public static int centerY = 160;

  public static void setSize(int w, int h) {
    width = w;
    height = h;
    centerX = w / 2;
    centerY = h / 2;
  }
}
