package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Button icons and slot frames; the icons are blank placeholders. */
public final class Images {

  public static Image backIcon = blank(20, 20);
  public static Image closeIcon = blank(20, 20);
  public static Image cursorIcon = blank(8, 6);
  public static Image arrowIcon;

  /** A blank placeholder image. */
  public static Image blank(int width, int height) {
    // A new mutable image on every call.
    return Image.createImage(width, height);
  }

  /** A colour that tells icons apart. */
  public static int iconColor(int icon) {
    // The mask keeps each channel at most 0x7f, so adding the base never carries into the next
    // channel; the same icon always gets the same colour.
    return 0x305070 + (icon * 0x1f3d29 & 0x7f7f7f);
  }

  /** A slot frame: style 1 for a slot, 0 for a grid cell. */
  public static void draw(Graphics g, int x, int y, int w, int h, byte style, int arc) {
    g.setColor(style == 1 ? 0x806040 : 0xc0a070);
    // w - 1 and h - 1 keep the outline inside w by h.
    g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
  }

  public static void setState(Target target, int state) {
    target.state = state;
  }
}
