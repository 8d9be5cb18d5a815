package unnamed;

import javax.microedition.lcdui.Graphics;

/** An inventory or skill slot: what it holds and how many. */
public class Slot {

  /** A kind of skill slot and its name. */
  public static final class Type {
    public String label;

    public Type(String label) {
      this.label = label;
    }
  }

  public static Type[] types = new Type[0];

  public short id;
  public byte type;
  public String name = "";
  public short quantity;
  public byte grade;
  public short icon;
  public int priority;
  public int uses;
  public boolean marked;
  public byte level;
  public int bonus;
  public int bonusPercent;
  public short templateId;
  public byte option;

  public Slot(byte type, short id, byte grade, short quantity, short icon, int priority) {
    this.type = type;
    this.id = id;
    this.grade = grade;
    this.quantity = quantity;
    this.icon = icon;
    this.priority = priority;
  }

  /** The first slot in the list with this type and id. */
  public static Slot find(byte type, short id, ItemList list) {
    for (int i = 0; i < list.size(); i++) {
      Slot slot = (Slot) list.get(i);
      if (slot.type == type && slot.id == id) {
        return slot;
      }
    }
    return null;
  }

  /** What the item's menu tells of it. */
  public ItemList getMenu() {
    ItemList menu = new ItemList("slotMenu");
    // The name and count form one entry, with command -2 and no owner.
    menu.add(new Target(name + " x" + quantity, -2, null));
    return menu;
  }

  /** Draws the icon centred on x, y; a marked slot is dimmed; count 1 shows the quantity. */
  public void draw(Graphics g, int x, int y, int size, int state, short icon, short count) {
    // The icon is 8 pixels smaller than the cell, so a 24-pixel cell gets a 16-pixel square.
    int s = size - 8;
    g.setColor(state != 0 ? 0x606060 : Images.iconColor(icon));
    g.fillRoundRect(x - s / 2, y - s / 2, s, s, 6, 6);
    // The count is shown only above 1, in the bottom-right corner.
    if (count == 1 && quantity > 1) {
      Fonts.regular.drawString(g, String.valueOf(quantity), x + size / 2 - 2, y + size / 2 - Fonts.regular.height, 1);
    }
  }
}
