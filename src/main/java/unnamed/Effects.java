package unnamed;

/** Shared effect sprites; blank placeholders. */
public final class Effects {

  /**
   * A sprite over a blank 20 by 20 image.
   */
  public static Sprite tapHint = new Sprite(Images.blank(20, 20), 1);
}
