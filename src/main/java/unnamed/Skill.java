package unnamed;

import javax.microedition.lcdui.Graphics;

/** A skill of the player; index is -1 when it is not on the skill list. */
public final class Skill extends Slot {

  public int index;

  public Skill(short id, byte type, int index, byte level, int bonus, int bonusPercent, String name) {
    // The skill's id also serves as its icon, with grade 0, quantity 1 and priority 0.
    super(type, id, (byte) 0, (short) 1, id, 0);
    this.index = index;
    this.level = level;
    this.bonus = bonus;
    this.bonusPercent = bonusPercent;
    this.name = name;
  }

  public void drawIcon(Graphics g, int x, int y) {
    // Drawn 30 pixels wide. Count 0 hides the quantity.
    draw(g, x, y, 30, 0, icon, (short) 0);
  }
}
