package unnamed;

/** Where an actor taking part in a script stands: its id, status and spot. */
public final class Position {

  public short id;
  public byte status;
  public int x, y, z;

  public Position(short id, byte status) {
    this.id = id;
    this.status = status;
  }

  /**
   * Only the spot changes; id and status stay as they are.
   */
  public void set(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
