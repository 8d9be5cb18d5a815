package unnamed;

import javax.microedition.lcdui.Graphics;

/** A reward row: kind 3 is named without a count, 99 is coins. */
public final class Item {

  public short quantity;
  public String name;
  public short kind;
  /**
   * Picks the icon colour; from 500 up the Launcher counts the reward as large.
   */
  public short templateId;
  public int color;
  /** Height risen above the actor while floating. */
  public int posY;

  public Item(short quantity, short kind, short templateId, int color, String name) {
    this.quantity = quantity;
    this.kind = kind;
    this.templateId = templateId;
    this.color = color;
    this.name = name;
  }

  public Item copy() {
    // A new item with the same fields; posY starts at 0.
    return new Item(quantity, kind, templateId, color, name);
  }

  public void drawIcon(Graphics g, int x, int y) {
    g.setColor(Images.iconColor(templateId));
    // A 16 by 16 icon centred on x, y.
    g.fillRoundRect(x - 8, y - 8, 16, 16, 4, 4);
  }
}
