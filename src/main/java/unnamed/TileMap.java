package unnamed;

/** The level's tile grid. Tiles 0 and 2 are open, 1 blocks; outside the map blocks too. */
public final class TileMap {

  public int levelId;
  public int width;
  public int height;
  public byte[] tiles = new byte[0];
  public boolean loaded;

  public int indexAt(int x, int y) {
    // There is no bounds check here; callers must range-check first, as tileAt does.
    return (y / Config.tileSize) * width + x / Config.tileSize;
  }

  public int tileAt(int x, int y) {
    // Negative coordinates are tested before dividing, since integer division rounds toward zero
    // and -1 would land in column 0.
    if (x < 0 || y < 0 || x / Config.tileSize >= width || y / Config.tileSize >= height) {
      return 1;
    }
    return tiles[indexAt(x, y)];
  }

  public boolean isLoaded() {
    return loaded;
  }
}
