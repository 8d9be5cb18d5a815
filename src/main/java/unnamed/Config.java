package unnamed;

/** Stage settings. */
public final class Config {

  public static int tileSize = 16;
  /** The stage's play state; in state 4 actors push the gates they hold. */
  public static int playState;

  public static boolean isWalkable(int tile) {
    // Tiles 0 and 2 can be walked on; all others block.
    return tile == 0 || tile == 2;
  }
}
