package unnamed;

/** The player's numbers from the start data and the server. */
public final class Balance {

  /** Frames since the chase last picked a target; at modeLength the Director is set active. */
  public static int modeTimer;
  /**
   * Frames of chase before the Director is set active.
   */
  public static int modeLength = 100;
  public static int chaseDistance = 64;
  public static int points;
  /** Inventory capacity. */
  public static int count = 1;
  /**
   * Holds slots; the Launcher takes the first as the selected slot.
   */
  public static ItemList inventory = new ItemList("inventory");
  public static ItemList slotEntries = new ItemList("slotEntries");
  public static ItemList skills = new ItemList("skills");
  /** What the player holds of each template, behind the repeat button. */
  public static ItemList slots = new ItemList("slots");
  /**
   * The Launcher splits these at templateId 500.
   */
  public static ItemList rewards = new ItemList("rewards");
}
