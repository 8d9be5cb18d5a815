package unnamed;

/** A gate on the stage; an actor with the same id can carry or push it. */
public final class Gate {

  public short id;
  public int posX, posY;
  public int facing;
  /** Distance from the gate's middle to the spot beside it. */
  public int offset = 12;
  public byte anim;
  public boolean enabled = true;
  public int originX, originY;

  public Gate(short id, int posX, int posY, int facing, byte anim) {
    this.id = id;
    this.posX = posX;
    this.posY = posY;
    this.facing = facing;
    this.anim = anim;
  }

  /**
   * Sets only the origin; the gate stays where it is.
   */
  public void set(int originX, int originY) {
    this.originX = originX;
    this.originY = originY;
  }

  /**
   * Moves the gate without checking overlaps, which MathUtil.collides tells.
   */
  public void push(int dx, int dy) {
    posX += dx;
    posY += dy;
  }
}
