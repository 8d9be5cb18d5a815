package unnamed;

import javax.microedition.lcdui.Graphics;

/** Bars and the player's header and info boxes. */
public final class Draw {

  public static int frameOffsetX, frameOffsetY;
  public static int infoWidth = 100;

  /** A bar filled to value of max, to the right of x. */
  public static void drawBar(Graphics g, int x, int y, int w, int value, int max, boolean selected) {
    g.setColor(selected ? 0xffd040 : 0x604020);
    g.drawRect(x, y, w, 10);
    g.setColor(0x20a020);
    // The fill scales value into w - 1 and stops at max, and max 0 draws it empty. Example: w 41,
    // value 5 of 10 fills 20.
    g.fillRect(x + 1, y + 1, max > 0 ? (w - 1) * Math.min(value, max) / max : 0, 9);
  }

  /** The player's level. */
  public static void drawHeader(Graphics g, int x, int y) {
    // Stage.player must be set.
    Fonts.levelFont.drawString(g, Messages.levelLabel + Stage.player.level, x, y, 0);
  }

  /** The player's points in a box infoWidth wide. */
  public static void drawInfo(Graphics g, int x, int y, boolean framed, int style) {
    if (framed) {
      g.setColor(0x402010);
      g.fillRect(x, y, infoWidth, Fonts.pointsFont.height + 2);
    }
    Fonts.pointsFont.drawString(g, Messages.pointsLabel + Balance.points, x + infoWidth / 2, y + 1, 2);
  }
}
