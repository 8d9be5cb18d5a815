/*
 * A short ring effect. Each update moves it an equal share of the remaining way to its end point
 * and counts a frame. The ring's radius grows from 4 toward 16 as frames pass, and the effect is
 * finished on the last frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A short effect: a ring that grows over its frames while moving to its end point. */
public final class Entity {

  public short id;
  /** -1 is drawn behind the rest. */
  public int layer;
  public int x, y;
  public int destX, destY;
  public int frame;
  public int frames;
  public Actor actor;
  public boolean finished;

  public Entity(short id, int layer, int x, int y, int frames, Actor actor) {
    this.id = id;
    this.layer = layer;
    this.x = destX = x;
    this.y = destY = y;
    // At least one frame, so update and draw never divide by zero.
    this.frames = Math.max(1, frames);
    this.actor = actor;
  }

  public void moveTo(int x, int y) {
    destX = x;
    destY = y;
  }

  public void update() {
    int left = frames - frame;
    if (left > 0) {
      // Dividing by the frames left lands exactly on the end point; 12 px over 3 frames moves 4,
      // 4, then 4.
      x += (destX - x) / left;
      y += (destY - y) / left;
    }
    if (++frame >= frames) {
      finished = true;
    }
  }

  public void draw(Graphics g, int offsetX, int offsetY) {
    int r = 4 + frame * 12 / frames;
    g.setColor(Images.iconColor(id));
    g.drawArc(x - offsetX - r, y - offsetY - r, r * 2, r * 2, 0, 360);
  }

  public void drawShadow(Graphics g) {
    g.setColor(0x404040);
    g.fillArc(x - 5, y + 6, 10, 4, 0, 360);
  }
}
