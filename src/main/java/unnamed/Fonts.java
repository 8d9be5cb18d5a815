/*
 * Six shared small system fonts, plain or bold, each bound to one colour, so a single drawString
 * call sets both the font and the colour.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/** The fonts the screens write with. */
public final class Fonts {

  /**
   * Game takes its line height from this font's height.
   */
  public static GameFont regular = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
  public static GameFont bold = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffffff);
  public static GameFont nameFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x402010);
  public static GameFont detailFont = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x006000);
  public static GameFont levelFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffff00);
  public static GameFont pointsFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x00ffff);
}
