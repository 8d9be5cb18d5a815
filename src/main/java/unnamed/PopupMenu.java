/*
 * Shows a centred, titled list of Target entries sized to fit the screen and tracks a highlighted
 * row. After closing itself, it presses the chosen entry's target. Keys and taps both go through
 * press. Rows scroll so that the highlight stays near the middle of the visible part.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The one popup menu: a titled list of targets; up/down move, fire or a tap presses. */
public final class PopupMenu extends BaseScreen {

  public boolean visible;
  public ItemList items = new ItemList("menu");
  public String title = "";
  public int style;
  public int selectedIndex;
  private int x, y, width, height;

  public void show(ItemList menu, int style, String title) {
    items = menu;
    this.style = style;
    this.title = title;
    selectedIndex = 0;
    // Height allows one row for the title and one per entry, plus 10, capped at the screen height
    // less 10.
    width = Math.min(Screen.width - 10, 200);
    height = Math.min(Screen.height - 10, (items.size() + 1) * Target.height + 10);
    x = Screen.centerX - width / 2;
    y = Screen.centerY - height / 2;
    visible = true;
  }

  private int firstRow() {
    int rows = height / Target.height - 1;
    // The first visible row keeps the selection centred but never leaves empty rows below: with
    // height 190, row height 20 and 12 items there are 8 rows, so selection 10 starts at min(10 -
    // 4, 12 - 8) = 4.
    return Math.max(0, Math.min(selectedIndex - rows / 2, items.size() - rows));
  }

  public void render(Graphics g) {
    GraphicsUtil.drawPanel(g, x, y, width, height);
    Fonts.nameFont.drawString(g, title, x + width / 2, y + 4, 2);
    g.setClip(x, y + Target.height, width, height - Target.height - 4);
    int first = firstRow();
    for (int i = first; i < items.size(); i++) {
      int rowY = y + (i - first + 1) * Target.height;
      if (i == selectedIndex) {
        g.setColor(0xffd040);
        g.fillRect(x + 4, rowY, width - 8, Target.height);
      }
      Fonts.regular.drawString(g, ((Target) items.get(i)).label, x + 10, rowY + 3, 0);
    }
  }

  public void handleInput() {
    if (Game.isKeyPressed(1)) {
      selectedIndex = GraphicsUtil.clamp(selectedIndex - 1, items.size() - 1, true);
    } else if (Game.isKeyPressed(3)) {
      selectedIndex = GraphicsUtil.clamp(selectedIndex + 1, items.size() - 1, true);
    } else if (Game.keys[5]) {
      press(selectedIndex);
    } else if (Game.keys[6] || Game.keys[7] || Game.keys[8]) {
      visible = false;
    }
  }

  public void handleTouch() {
    if (Game.pointerPressed) {
      Game.pointerPressed = false;
      // The title takes the first row, hence the minus 1; taps on the title row itself are turned
      // away below.
      int row = (Game.pointerY - y) / Target.height - 1 + firstRow();
      if (!Game.isPointerIn(x, y, width, height)) {
        visible = false;
      } else if (Game.pointerY >= y + Target.height && row < items.size()) {
        press(row);
      }
    }
  }

  /** Closes the menu, then presses the entry, which may open another. */
  private void press(int index) {
    // The menu is hidden before pressing, so a target that calls show again leaves the new menu
    // visible.
    visible = false;
    if (index >= 0 && index < items.size()) {
      ((Target) items.get(index)).press();
    }
  }
}
