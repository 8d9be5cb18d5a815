package unnamed;

/** The screens beneath the open one; pop makes the one opened before it the open screen again. */
public final class ScreenStack extends ItemList {

  public void pop() {
    // Popping an empty stack leaves no open screen, since Game.screen becomes null.
    Game.screen = isEmpty() ? null : (BaseScreen) remove(size() - 1);
  }
}
