package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A font in one colour. Align 0 is left, 1 right, 2 centre; y is the top of the text. */
public final class GameFont {

  public Font font;
  public int color;
  public int height;

  public GameFont(int style, int size, int color) {
    font = Font.getFont(Font.FACE_SYSTEM, style, size);
    this.color = color;
    height = font.getHeight();
  }

  public void drawString(Graphics g, String text, int x, int y, int align) {
    g.setFont(font);
    g.setColor(color);
    g.drawString(text, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
  }

  public int stringWidth(String text) {
    return font.stringWidth(text);
  }

  /** Breaks text into lines no wider than width, at spaces where it can. */
  public String[] splitLines(String text, int width) {
    Vector lines = new Vector();
    String line = "";
    int start = 0;
    while (start < text.length()) {
      int end = text.indexOf(' ', start);
      if (end < 0) {
        end = text.length();
      }
      String word = text.substring(start, end);
      String joined = line.length() == 0 ? word : line + " " + word;
      // A word wider than width on its own still gets a whole line; words are never cut. Example:
      // with width 10, a 30-pixel word is a line by itself.
      if (line.length() > 0 && stringWidth(joined) > width) {
        lines.addElement(line);
        line = word;
      } else {
        line = joined;
      }
      // Steps past the space; two spaces in a row add an empty word.
      start = end + 1;
    }
    // Always returns at least one line; empty text gives one empty line.
    lines.addElement(line);
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
