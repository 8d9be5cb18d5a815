package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shared drawing: panels, coloured text, and the shared images and sprites. */
public final class GraphicsUtil {

  /** Text colours by index. */
  public static int[] colors = {0x000000, 0x008000, 0x0000c0, 0x800080, 0xc06000, 0xffffff, 0x402010, 0xffff00};

  public static Image coinIcon = Images.blank(14, 14);
  public static Image cornerImage = Images.blank(16, 16);
  public static Image[] wheelImages;
  public static Image[] images;
  /** One frame for each header style of the reward dialog's colour table. */
  public static Sprite rankIcons = new Sprite(Images.blank(16, 96), 6);
  public static Sprite spinEffect = new Sprite(Images.blank(24, 96), 4);
  public static Sprite headerSprite = new Sprite(Images.blank(60, 40), 2);
  public static Sprite iconSprite = new Sprite(Images.blank(20, 40), 2);

  /** Keeps value within 0..max; with wrap, running off one end comes in at the other. */
  public static int clamp(int value, int max, boolean wrap) {
    // With wrap, below 0 jumps to max and above max to 0. Example: clamp(-1, 4, true) is 4,
    // clamp(5, 4, false) is 4.
    if (value < 0) {
      value = wrap ? max : 0;
    }
    if (value > max) {
      value = wrap ? 0 : max;
    }
    return value;
  }

  public static void drawPanel(Graphics g, int x, int y, int w, int h) {
    g.setColor(0x804020);
    g.fillRoundRect(x, y, w, h, 10, 10);
    g.setColor(0xf0e0c0);
    // The inner fill leaves a 3 pixel border in the outer colour.
    g.fillRoundRect(x + 3, y + 3, w - 6, h - 6, 8, 8);
  }

  public static void drawGlowPanel(Graphics g, int x, int y, int w, int h) {
    g.setColor(0xffe080);
    g.fillRoundRect(x, y, w, h, 12, 12);
    // The glow shows as a 4 pixel ring around a regular panel.
    drawPanel(g, x + 4, y + 4, w - 8, h - 8);
  }

  public static void drawInsetBox(Graphics g, int x, int y, int w, int h, byte style, int arc) {
    g.setColor(0xd8c8a0);
    g.fillRoundRect(x, y, w, h, arc, arc);
  }

  /**
   * Indexed like colors and filled on first use.
   */
  private static GameFont[] colorFonts = new GameFont[colors.length];

  /** The regular font in a text colour, made once for each colour. */
  public static GameFont fontForColor(int color) {
    // An out-of-range colour takes the nearest end: -1 gives the first, 9 the last.
    int index = clamp(color, colors.length - 1, false);
    if (colorFonts[index] == null) {
      colorFonts[index] = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, colors[index]);
    }
    return colorFonts[index];
  }

  public static void drawColoredString(Graphics g, String text, int x, int y, int align, int color) {
    fontForColor(color).drawString(g, text, x, y, align);
  }

  /** Text in the colour text over an outline in the colour outline. */
  public static void drawOutlinedString(Graphics g, String text, int x, int y, int align, int outline, int color) {
    // The outline is drawn at four one-pixel offsets, then the text on top of it.
    GameFont back = fontForColor(outline);
    back.drawString(g, text, x - 1, y, align);
    back.drawString(g, text, x + 1, y, align);
    back.drawString(g, text, x, y - 1, align);
    back.drawString(g, text, x, y + 1, align);
    fontForColor(color).drawString(g, text, x, y, align);
  }

  /** Styles a screen's button and places it beside the screen's placed action button. */
  public static Target styleButton(Target button, int style) {
    button.state = style;
    // The button moves only when its owner is a MenuScreen with a placed action button; otherwise
    // only its style changes.
    if (button.owner instanceof MenuScreen && ((MenuScreen) button.owner).actionTarget.placed()) {
      Target action = ((MenuScreen) button.owner).actionTarget;
      // Taking x as a centre, leaves 4 pixels between the two buttons. Example: action at 100,
      // both 40 wide, puts the button at 56.
      button.place(action.x - action.width() / 2 - 4 - button.width() / 2, action.y, null, button.label);
    }
    return button;
  }
}
