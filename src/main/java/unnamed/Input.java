package unnamed;

/** Input hints: while hintTimer runs, dialogs show where to tap. */
public final class Input {

  /**
   * Counts frames; at zero no hints show.
   */
  public static int hintTimer;
}
