package unnamed;

/** A data entry: a skill slot bar (slotType, value, maxValue) or a resource (id, data). */
public final class Entry {

  /**
   * Lookup.find matches resources by this id.
   */
  public short id;
  public byte[] data;
  public int slotType;
  public int value;
  public int maxValue;
}
