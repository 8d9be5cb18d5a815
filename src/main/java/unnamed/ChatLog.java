/*
 * Stores each chat message as one string and draws the newest three, oldest on top, stacked up
 * from the bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The chat log; the stage shows its last lines. */
public final class ChatLog {

  public ItemList lines = new ItemList("chat");

  public void addMessage(String tab, String from, String text, byte color, boolean highlight, int delay) {
    // An empty sender gives "[tab] text"; otherwise the line is "from: text".
    lines.add((from.length() > 0 ? from + ": " : "[" + tab + "] ") + text);
  }

  public void render(Graphics g) {
    int count = Math.min(3, lines.size());
    for (int i = 0; i < count; i++) {
      String line = (String) lines.get(lines.size() - count + i);
      // Line i sits count - i line heights above the bottom.
      GraphicsUtil.drawColoredString(g, line, 2, Screen.height - (count - i) * Game.lineHeight, 0, 5);
    }
  }
}
