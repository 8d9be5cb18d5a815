package unnamed;

/** Tables of resources the game looks up by id. */
public final class Lookup {

  public static ItemList sprites = new ItemList("sprites");

  /** The entry whose id is base + id. */
  public static Entry find(short id, ItemList table, short base) {
    for (int i = 0; i < table.size(); i++) {
      Entry entry = (Entry) table.get(i);
      // Compared as int, so a sum beyond the short range matches nothing; null when absent.
      if (entry.id == base + id) {
        return entry;
      }
    }
    return null;
  }
}
