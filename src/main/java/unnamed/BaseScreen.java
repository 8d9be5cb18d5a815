package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen over the stage. The soft keys press focusComponent (left) and primaryComponent (right),
 * either falling back to selectedComponent; game A and B press the secondary and tertiary ones.
 */
public class BaseScreen {

  /** The screen beneath, drawn first. */
  public BaseScreen overlay;
  public Target focusComponent;
  public Target selectedComponent;
  public Target primaryComponent;
  public Target secondaryComponent;
  public Target tertiaryComponent;

  public void render(Graphics g) {
  }

  public void update() {
  }

  public void handleCommand(int command, int value) {
  }

  /** Makes this the open screen again, with the given screen beneath. */
  public void back(BaseScreen beneath) {
    // The previous screen is not pushed onto the screen stack.
    overlay = beneath;
    Game.screen = this;
  }

  public void handleInput() {
    if (Game.keys[6]) {
      // The key is cleared before the press, so the press acts once even if keys are read again
      // this frame.
      Game.releaseKey(6);
      press(leftSoftKey());
    } else if (Game.keys[7]) {
      Game.releaseKey(7);
      press(rightSoftKey());
    } else if (Game.keys[4]) {
      Game.releaseKey(4);
      press(secondaryComponent);
    } else if (Game.keys[8]) {
      Game.releaseKey(8);
      press(tertiaryComponent);
    }
  }

  /** A tap on a placed soft-key target, or on a soft-key label at the bottom corners, presses it. */
  public void handleTouch() {
    // Placed targets check the pointer themselves; the corner check below still runs afterwards.
    Target[] targets = {focusComponent, selectedComponent, primaryComponent, secondaryComponent, tertiaryComponent};
    for (int i = 0; i < targets.length; i++) {
      if (targets[i] != null && targets[i].placed()) {
        targets[i].checkPointer();
      }
    }
    // The left and right thirds of the bottom strip act as soft keys, and the middle third does
    // nothing. Clearing pointerPressed stops a later check from taking the same tap.
    if (Game.pointerPressed && Game.pointerY >= Screen.height - Target.height) {
      if (Game.pointerX < Screen.width / 3) {
        Game.pointerPressed = false;
        press(leftSoftKey());
      } else if (Game.pointerX > Screen.width * 2 / 3) {
        Game.pointerPressed = false;
        press(rightSoftKey());
      }
    }
  }

  /**
   * Selected stands in for either soft key that has no target of its own.
   */
  private Target leftSoftKey() {
    return focusComponent != null ? focusComponent : selectedComponent;
  }

  private Target rightSoftKey() {
    return primaryComponent != null ? primaryComponent : selectedComponent;
  }

  private static void press(Target target) {
    if (target != null) {
      target.press();
    }
  }

  /** Draws the soft-key labels in the bottom corners. */
  public void drawButtons(Graphics g) {
    Target left = leftSoftKey();
    Target right = rightSoftKey();
    int y = Screen.height - Target.height;
    g.setColor(0x402010);
    g.fillRect(0, y, Screen.width, Target.height);
    if (left != null) {
      Fonts.bold.drawString(g, left.label, 4, y + 3, 0);
    }
    // When both soft keys fall back to the same target, its label shows once, on the left.
    if (right != null && right != left) {
      Fonts.bold.drawString(g, right.label, Screen.width - 4, y + 3, 1);
    }
  }
}
