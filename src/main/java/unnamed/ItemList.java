package unnamed;

import java.util.Vector;

/** A list of the game's objects; the name tells what it holds. */
public class ItemList extends Vector {

  public String name;

  public ItemList() {
    // An unnamed list gets an empty name, never null.
    this("");
  }

  public ItemList(String name) {
    this.name = name;
  }
}
