package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A button: pressing it hands its action id and value to its owner's handleCommand. */
public class Target {

  /**
   * One height shared by every text button; draw and contains both read it.
   */
  public static int height = 20;

  public String label;
  public int actionId;
  public int value;
  public BaseScreen owner;
  /** Middle of the button once placed. */
  public int x, y;
  public Image icon;
  public int state;
  public boolean selected;

  public Target(String label, int actionId, BaseScreen owner) {
    this(label, actionId, 0, owner);
  }

  public Target(String label, int actionId, int value, BaseScreen owner) {
    this.label = label;
    this.actionId = actionId;
    this.value = value;
    this.owner = owner;
  }

  public void place(int x, int y, Image icon, String label) {
    this.x = x;
    this.y = y;
    this.icon = icon;
    this.label = label;
  }

  public int width() {
    // An icon button is as wide as its image; a text button adds 12 px to the label, so a 40 px
    // label gives 52.
    return icon != null ? icon.getWidth() : Fonts.regular.stringWidth(label) + 12;
  }

  public void draw(Graphics g, int x, int y) {
    if (icon != null) {
      g.drawImage(icon, x, y, Graphics.HCENTER | Graphics.VCENTER);
      return;
    }
    int w = width();
    // Selected wins over state 1, so a selected button always shows the brightest fill.
    g.setColor(selected ? 0xffd040 : state == 1 ? 0xc08040 : 0xa06030);
    // The rectangle is centred on (x, y): a 52 px button at x = 100 spans 74 to 126.
    g.fillRoundRect(x - w / 2, y - height / 2, w, height, 6, 6);
    Fonts.bold.drawString(g, label, x, y - Fonts.bold.height / 2, 2);
  }

  public void press() {
    if (owner != null) {
      owner.handleCommand(actionId, value);
    }
  }

  /** Whether place has put the button on the screen. */
  public boolean placed() {
    // A button placed at exactly (0, 0) reads as not placed.
    return x != 0 || y != 0;
  }

  public boolean contains(int px, int py) {
    // Edges count as inside: a 52 px button takes taps up to 26 px either side of x and height / 2
    // above or below y.
    return Math.abs(px - x) <= width() / 2 && Math.abs(py - y) <= height / 2;
  }

  /** A tap on the button presses it and uses up the tap. */
  public void checkPointer() {
    if (Game.pointerPressed && contains(Game.pointerX, Game.pointerY)) {
      // Clearing the flag before pressing means no other button checked in the same frame can take
      // this tap.
      Game.pointerPressed = false;
      press();
    }
  }
}
