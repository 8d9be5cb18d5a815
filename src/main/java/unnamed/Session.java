package unnamed;

/** The logged-in player's session. */
public final class Session {

  /**
   * Set from the start data's session line.
   */
  public static int level;
}
